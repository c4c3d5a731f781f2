package com.rendabex.sdk;

// 页面布局上的 tag：保存回调对象与目标页面类
public final class ClickTag {
  // 回调接收方
  public UpdateCallback listener;
  // 目标页面类
  public Class targetClass;
  // 可刷新的页面
  public Refreshable owner;
}
