/*
 * Sends the current user's profile edits. toString escapes each free-text field for XML and turns
 * the flag into 1 or 0; the response is not read back.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

public final class UpdateUserInfoRequest extends BaseResponse {
	private String userId;
	private String nickname;
	private String gender;
	private String age;
	private String qq;
	private String address;
	private boolean isoFlag;

	public UpdateUserInfoRequest(String nickname, String age, String gender,
			String qq, String address, boolean isoFlag) {
		this.nickname = nickname;
		this.age = age;
		this.gender = gender;
		this.qq = qq;
		this.address = address;
		this.isoFlag = isoFlag;
		this.userId = Apis.getInstance().getUserService().getUserId();
	}

	@Override
	protected final void onParsed() {
		// do nothing
	}

	/**
	 * Replaces the five XML special characters with entities, e.g. "A&B<3" becomes "A&amp;B&lt;3".
	 * String.valueOf turns a null argument into the four letters null.
	 */
	private static String escapeXml(String value) {
		String text = String.valueOf(value);
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				builder.append("&amp;");
				break;
			case '<':
				builder.append("&lt;");
				break;
			case '>':
				builder.append("&gt;");
				break;
			case '"':
				builder.append("&quot;");
				break;
			case '\'':
				builder.append("&apos;");
				break;
			default:
				builder.append(c);
				break;
			}
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		// Fields are emitted as nickname, gender, then age, which differs from the constructor's
		// order of nickname, age, gender.
		return "<xml><a>updateuserinfo</a><cmd>updateuserinfo</cmd><uid>"
				+ userId + "</uid><n>" + escapeXml(nickname) + "</n><s>"
				+ escapeXml(gender) + "</s><a>" + escapeXml(age) + "</a><qq>"
				+ escapeXml(qq) + "</qq><add>" + escapeXml(address)
				+ "</add><iso>" + (isoFlag ? "1" : "0") + "</iso></xml>";
	}
}
