/*
 * Challenger result holder; getInitiatorName returns a fixed placeholder unless named is true.
 */
package com.rendabex.sdk;

public final class ChallengerInfo {
	public String outcome;
	public boolean named;
	public String initiatorName;
	public String battleId;

	public final String getInitiatorName() {
		return (named) ? initiatorName : "擂台没有发起人姓名";
	}
}
