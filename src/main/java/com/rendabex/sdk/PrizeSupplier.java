/*
 * Fetches prize information from the game hall service with the fixed argument "001"; the HallPage
 * argument is not kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class PrizeSupplier
        implements Provider {
    PrizeSupplier(HallPage page) {
    }

    @Override
    public final Object get() {
        return Apis.getInstance().getGamehallService().getPrizeInfo("001");
    }
}
