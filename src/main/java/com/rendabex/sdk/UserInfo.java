package com.rendabex.sdk;

import java.util.List;

// 用户信息
public final class UserInfo implements Comparable {
  // 帐号Id
  public String accountId;
  // 总积分
  public String totalScore;
  // 电邮
  public String email;
  // 用户名
  public String displayName;
  // 年龄
  public String age;
  // 对战成绩
  public String pkScore;
  // 地区简称
  public String region;
  // 性别, 1为女，2为男
  public String genderCode;
  // 个性签名
  public String signature;
  // 等级
  public String level;
  // 头像地址
  public String avatarUrl;
  // 积分
  public String rank;
  // 在线状态
  public boolean online;
  // 金牌数
  public int medalCount;
  // 用户标识
  public String userId;
  // 创建时间
  public String createdAt;

  // 手机号码
  public String token;
  // iso 标志 (uiso), "1" 为真
  public String isoFlag;
  // 奖品记录
  public List prizeRecords;

  // 游戏信息
  public List awards;

  private static final String[] GENDERS = { "保密", "女", "男" };

  // 获取性别
  public final String getGender() {
    // Index 0, 1 and 2 map to 保密, 女 and 男. Any other value from asInt throws
    // ArrayIndexOutOfBoundsException.
    return GENDERS[ChallengeCheckSupplier.asInt(this.genderCode, 0)];
  }

  // 设置在线状态, 参数为1，则在线，否则离线
  public final void setOnline(String status) {
    // The literal is on the left, so a null status counts as offline.
    if ("1".equals(status)) {
      this.online = true;
    } else {
      this.online = false;
    }
  }

  // 在线用户排在前面
  @Override
  public final int compareTo(Object arg0) {
    UserInfo userInfo = (UserInfo) arg0;
    // Users with equal online status compare as 0, so a stable sort keeps their existing order.
    return online == userInfo.online ? 0 : online ? -1 : 1;
  }
}
