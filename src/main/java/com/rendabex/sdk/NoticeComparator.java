/*
 * Orders notice entries so visible ones come first. Ties return 0, so the stable Collections.sort
 * keeps insertion order within each group.
 */
package com.rendabex.sdk;

import java.util.Comparator;

final class NoticeComparator implements Comparator {

	 NoticeComparator(NoticeList items) {
	}

	 @Override
	 public final int compare(Object arg1, Object arg2) {
		NoticeEntry item1 = (NoticeEntry)arg1;
		NoticeEntry item2 = (NoticeEntry)arg2;
		boolean bool1 = item1.visible;
		
		boolean bool2 = item2.visible;
		if (bool1 == bool2)
			return 0;
		if (bool1)
			return -1;
		return 1;
	}
}
