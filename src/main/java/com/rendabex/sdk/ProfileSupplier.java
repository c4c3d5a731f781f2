/*
 * Fetches user info from the user service; the HallPage argument is not kept.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class ProfileSupplier
        implements Provider {
    ProfileSupplier(HallPage hallPage) {
    }

    @Override
    public final Object get() {
        return Apis.getInstance().getUserService().fetchUserInfo();
    }
}
