package com.rendabex.sdk;

// 记录条目
public final class RecordInfo {
  // 中奖数量
  public int winCount;
  // 记录类型标识
  public int typeCode;
  // 奖品名称
  public String prizeName;
  // 标题
  public String title;
  // 简介/结果描述
  public String description;
}
