/*
 * Keeps received notices in a list sorted with visible entries first. It refuses duplicate texts,
 * caps the number of active entries, counts the unread ones, and can mark entries as read by
 * matching their text against another list.
 */
package com.rendabex.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class NoticeList {
	public List items;

	public NoticeList() {
		this.items = new ArrayList();
	}

	/**
	 * 获取当前未读消息数量
	 */
	public final int countActive() {
		int count = 0;
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			NoticeEntry item = (NoticeEntry) iterator.next();
			if (item.visible && item.active) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 无效化与给定列表相同的通知
	 */
	public final void invalidateAll(List txtNoticeItems) {
		// Matching uses NoticeEntry.equals, so entries are deactivated by equal text, not
		// identity, and nothing is removed.
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			NoticeEntry noticeItem = (NoticeEntry) iterator.next();
			Iterator iterator2 = txtNoticeItems.iterator();
			while (iterator2.hasNext()) {
				NoticeEntry item2 = (NoticeEntry) iterator2.next();
				if (noticeItem.equals(item2))
					noticeItem.active = false;
			}

		}
	}

	/**
	 * 添加收到的公告
	 */
	public boolean addNotice(String noticeText, int eventType) {
		boolean isItemExisted = false;
		// A notice whose text already exists is refused with false, whether the existing entry is
		// active or not.
		if (items.size() > 0) {
			Iterator iterator = items.iterator();
			do {
				if (!iterator.hasNext())
					break;
				NoticeEntry item2 = (NoticeEntry) iterator.next();
				if (item2.text.equals(noticeText)) {
					isItemExisted = true;
					break;
				}
			} while (true);
			if (isItemExisted)
				return false;
		}
		int maxNoticeCount=20;
		int count = 0;
		Iterator iterator1 = items.iterator();
		while (iterator1.hasNext()) {
			NoticeEntry item1 = (NoticeEntry) iterator1.next();
			if (item1.active)
				count++;
		}

		// Only active entries count toward the limit of 20. With 20 active entries, adding one
		// removes items[0], the head of the previously sorted list, then appends the new entry and
		// re-sorts.
		if (count >= maxNoticeCount)
			items.remove(0);
		items.add(new NoticeEntry(noticeText, eventType));
		Collections.sort(items, new NoticeComparator(this));
		return true;
	}
}
