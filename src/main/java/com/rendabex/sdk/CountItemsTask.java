/*
 * Provider whose get() calls the manager's checkChallenge with 1 and the size of the stored list,
 * and returns that result unchanged.
 */
package com.rendabex.sdk;

import java.util.List;

final class CountItemsTask implements com.rendabex.sdk.Provider {
    private GameHallServiceImpl manager;
    private final List items;

    CountItemsTask(GameHallServiceImpl managerImpl, List list) {
        super();
        manager = managerImpl;
        items = list;
    }

    @Override
    public final Object get() {
        // The list is read when get() runs, not when the task is built, so items added in between
        // are counted.
        return manager.checkChallenge(1, items.size());
    }
}
