package com.rendabex.sdk;

import java.util.List;

public final class RoomSnapshot {
	public int id;
	public String title;
	public List members;
	public int maxCount;
	public List items;

}
