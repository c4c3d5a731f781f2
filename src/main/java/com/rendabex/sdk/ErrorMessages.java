/*
 * Plain holder for an operation outcome: success flag, owed gold, battle id, error text and user
 * info, all public and set directly.
 */
package com.rendabex.sdk;

/**
 * 错误码与错误信息
 */
public final class ErrorMessages {
	public boolean ok;
	public int owedGold;
	public String battleId;
	public String errorMessage;
	public UserInfo userInfo;

	static {
		String[] connErrors = new String[] { "网络错误", "余额不足",
				"您有未完成的发布挑战,请稍等几分钟", "你有未完成的挑战请稍等几分钟", "战局人数已满", "战局已完结",
				"您不能参加您自己发布的战局", "您已经参加此战局", "未能关联手机号", "你超过了每日发布战局的限制次数",
				" 您超过了每日挑战的限制次数", "您必须选择对手", "您的积分级别不能发起擂台", "战局尚未开始",
				"您的金牌不足，不能参加擂台挑战" };
		String[] memberIds = new String[] { "01", "02", "03", "04", "05", "06",
				"07", "08", "09", "10", "11", "12", "13", "15", "16" };
	}

}
