/*
 * Room holder: id, title, capacity, status and untyped member and item lists.
 */
package com.rendabex.sdk;

import java.util.List;

public final class RoomInfo {
	public int id;
	public String title;
	public List members;
	public int maxCount;

	public int status;

	public List items;
}
