/*
 * Provider whose get() returns the manager's applyBattle result for the stored battle id and
 * creator.
 */
package com.rendabex.sdk;

final class UserRoleTask implements Provider {
    private GameHallServiceImpl manager;
    private final String battleId;
    private final String creator;

    UserRoleTask(GameHallServiceImpl manager, String battleId, String creator) {
        super();
        this.manager = manager;
        this.battleId = battleId;
        this.creator = creator;
    }

    @Override
    public final Object get() {
        return manager.applyBattle(battleId, creator);
    }
}
