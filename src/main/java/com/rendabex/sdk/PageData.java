package com.rendabex.sdk;

import java.util.List;

// 分页数据
public final class PageData {
  // 页码
  public int pageIndex;
  // 当前页包含的内容
  public List records;
  // 总页数
  public int pageCount;

  // 条目对象
  public List items;
}
