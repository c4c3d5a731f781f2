/*
 * Fetches the invite snapshot whose challenges list WarListCallback checks; the HallPage argument
 * is not kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class WarListSupplier
        implements Provider {
    WarListSupplier(HallPage page) {
    }

    @Override
    public final Object get() {
        return Apis.getInstance().getGamehallService().getInviteSnapshot();
    }
}
