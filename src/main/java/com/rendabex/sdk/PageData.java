package com.rendabex.sdk;

import java.util.List;

// 战功数据
public final class PageData {
  // 胜场数
  public int winCount;
  // 收到的战书
  public List received;
  // 战斗数
  public int fightCount;

  // 下过的战书
  public List sent;
}
