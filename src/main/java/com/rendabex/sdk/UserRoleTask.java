package com.rendabex.sdk;

final class UserRoleTask implements Provider {
    private GameHallServiceImpl manager;
    private final String uid;
    private final String roleId;

    UserRoleTask(GameHallServiceImpl rendaBexInitializer, String s, String s1) {
        super();
        manager = rendaBexInitializer;
        this.uid = s;
        this.roleId = s1;
    }

    @Override
    public final Object get() {
        return manager.login(uid, roleId);
    }
}
