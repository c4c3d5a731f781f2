/*
 * Submits a coupon code for a prize by sending the current uid, code, prize id, type and num. The
 * reply gives the coupon id and the prize time as strings, and both stay null when their tags are
 * missing.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class SubmitCouponRequest extends BaseResponse {
	private String uid;
	private String code;
	private String prizeId;
	private int type;
	private int num;
	
	public String couponId;
	public String prizeTime;
	
	public SubmitCouponRequest(String code, String prizeId, int type, int num){
		this.code = code;
		this.prizeId = prizeId;
		this.type = type;
		this.num = num;
		
		this.uid = Apis.getInstance().getUserService().getUserId();
	}
	
	@Override
	protected void onParsed() {
		// An empty tag is stored as null by parseElement, so toString throws here. parse logs that
		// exception, and any fields after it are left unset.
		if (values.containsKey("couponid"))
			couponId = values.get("couponid").toString();
		if (values.containsKey("prizetime"))
			prizeTime = values.get("prizetime").toString();
		if (values.containsKey("cstfg"))
			ChallengeCheckSupplier.asInt(values.get("cstfg").toString(), 0);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("<xml>")
			.append("<cmd>submitgoldcoupontransv05</cmd>")
			.append("<uid>"+uid+"</uid>")
			.append("<code>"+code+"</code>")
			.append("<pzid>"+prizeId+"</pzid>")
			.append("<type>"+type+"</type >")
			.append("<num>"+num+"</num>")
			.append("</xml>");
		
		return builder.toString();
		
	}
}
