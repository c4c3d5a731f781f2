package com.rendabex.sdk;

import android.app.Activity;

import java.util.List;

final class ParamArrayTask implements Provider {
    private GameHallServiceImpl manager;
    private final List items;
    private final String gameName;
    private final Activity activity;

    ParamArrayTask(GameHallServiceImpl managerImpl, List items2, String s, Activity activity) {
        super();
        manager = managerImpl;
        items = items2;
        gameName = s;
        this.activity = activity;
    }

    @Override
    public final Object get() {
        return manager.submitChallenge(((String[]) items.toArray(new String[0])), gameName);
    }
}
