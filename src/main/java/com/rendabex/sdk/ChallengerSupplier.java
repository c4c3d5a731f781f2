/*
 * Fetches the user snapshot whose players list ChallengerCallback checks; the HallPage argument is
 * not kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class ChallengerSupplier
        implements Provider {
    ChallengerSupplier(HallPage page) {
    }

    @Override
    public final Object get() {
        return Apis.getInstance().getGamehallService().getUserSnapshot();
    }
}
