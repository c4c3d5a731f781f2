/*
 * Holds a draw time and untyped lists of prizes and tickets.
 */
package com.rendabex.sdk;

import java.util.List;

public final class BattleRecord {
	public String drawTime;
	public List goldPrizes;
	public List standardPrizes;
	public List myTickets;
}
