/*
 * Snapshot holder: declaration, challenge and player counts with their untyped lists.
 */
package com.rendabex.sdk;

import java.util.List;

public final class RoomSnapshot {
	public int challengeCount;
	public String declaration;
	public List challenges;
	public int playerCount;
	public List players;

}
