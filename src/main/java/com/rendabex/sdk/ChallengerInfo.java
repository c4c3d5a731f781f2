package com.rendabex.sdk;

public final class ChallengerInfo {
	public String id;
	public boolean named;
	public String initiatorName;
	public String name;

	public final String getInitiatorName() {
		return (named) ? initiatorName : "擂台没有发起人姓名";
	}
}
