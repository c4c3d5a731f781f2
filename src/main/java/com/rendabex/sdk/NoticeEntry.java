/*
 * One notice with its text, a type index into two labels, and visible and active flags that both
 * start true.
 */
package com.rendabex.sdk;

/**
 * 通知记录项
 * 
 */

public final class NoticeEntry {
	private static final String[] TYPE_NAMES = new String[] { "中奖信息", "公告信息" };
	public String text;
	public boolean visible;
	public boolean active;
	private int type;

	public NoticeEntry(String text, int type) {
		this.text = text;
		this.visible = true;
		this.active = true;
		this.type = type;
	}

	/**
	 * type must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public final String getTypeName() {
		return TYPE_NAMES[type];
	}

	@Override
	public boolean equals(Object obj) {
		// Compares class names rather than using instanceof, so only another NoticeEntry with the
		// same text is equal.
		if (obj.getClass().getName().equals(this.getClass().getName())) {
			String itemName = ((NoticeEntry) obj).text;
			return itemName.equals(text);
		}
		return false;
	}
}
