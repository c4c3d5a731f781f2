package com.rendabex.sdk;

import java.util.List;

public final class BattleRecord {
	public String name;
	public List members;
	public List winners;
	public List losers;
}
