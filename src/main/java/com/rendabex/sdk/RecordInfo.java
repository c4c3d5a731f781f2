package com.rendabex.sdk;

// 记录条目
public final class RecordInfo {
  // 状态码
  public int state;
  // 记录类型标识
  public int typeCode;
  // 创建时间
  public String createTime;
  // 标题
  public String title;
  // 简介/结果描述
  public String description;
}
