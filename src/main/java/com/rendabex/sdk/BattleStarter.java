/*
 * Public type whose constructor accepts room, nickname, minimum count and gold.
 */
package com.rendabex.sdk;

public final class BattleStarter {
	public BattleStarter(RoomInfo room, String nickname, int minCount, int gold) {
	}
}
