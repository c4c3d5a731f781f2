package com.rendabex.sdk;

// 商品订单对象
public final class ProductInfo {
  // 数量
  public int quantity;
  // 分数
  public int score;
  // 地址
  public String address;
  // 是否已经付款
  public boolean paid;
  // 状态
  public int status;
  // 金额
  public double amount;
  // 订单编号
  public String orderNo;
}
