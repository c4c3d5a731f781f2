/*
 * Requests to join a battle by sending the current uid, the battle id and bbid as XML. The reply
 * is parsed through CountResponse for the SMS and owed-gold counts, and a numeric error code in
 * the message is turned into a Chinese text the user can read.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class ApplyBattleRequest extends CountResponse {
	private String uid;
	private String battleId;
	private String battleBbid;
	
	public ApplyBattleRequest(String battleId, String battleBbid) {
		this.battleId = battleId;
		this.battleBbid = battleBbid;
		
		// The uid is read when the object is built, so the request must be created after login has
		// set it.
		uid = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	public String getMessage() {
		String msg = super.getMessage();
		if (msg!=null&&msg.trim().length()>0){
			try{
				switch(Integer.parseInt(super.getMessage())){
				case 2:
					return "余额不足";
				case 3:
					return "您有未完成的发布挑战,请稍等几分钟";
				case 4:
					return "你有未完成的挑战请稍等几分钟";
				case 5:
					return "战局人数已满";
				case 6:
					return "战局已完结";
				case 7:
					return "您不能参加您自己发布的战局";
				case 8:
					return "您已经参加此战局";
				case 9:
					return "未能关联手机号";
				case 10:
					return "你超过了每日发布战局的限制次数";
				case 11:
					return "您超过了每日挑战的限制次数";
				case 12:
					return "您必须选择对手";
				case 13:
					return "您的积分级别不能发起擂台";
				case 15:
					return "战局尚未开始";
				case 16:
					return "您的金牌不足，不能参加擂台挑战";
				default:
					return "网络错误";
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		
		return super.getMessage();
	}


	@Override
	protected final void onParsed() {
		super.onParsed();
		if (values.containsKey("bbid"))
			ChallengeCheckSupplier.asString(values.get("bbid"), "");
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("<xml>")
			.append("<a>applybattlev03</a>")
			.append("<cmd>applybattlev03</cmd>")
			.append("<uid>"+uid+"</uid>")
			.append("<bid>"+battleId+"</bid>")
			.append("<bbid>"+battleBbid+"</bbid>")
			.append("</xml>");
		
		return builder.toString();
		
	}
}
