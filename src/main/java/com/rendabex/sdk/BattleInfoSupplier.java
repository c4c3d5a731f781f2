/*
 * Fetches the battle record page from the game hall service; the HallPage argument is not kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class BattleInfoSupplier
        implements Provider {
    BattleInfoSupplier(HallPage page) {
    }

    @Override
    public final Object get() {
        return Apis.getInstance().getGamehallService().getBattlePage();
    }
}
