/*
 * Builds the HallInfoHolder for a hall reload by wrapping the hall service's count snapshot. The
 * holder itself is never null, even when the snapshot inside it is null.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class HallInfoSupplier
        implements Provider {
    private HallPage page;

    HallInfoSupplier(HallPage page) {
        this.page = page;
    }

    @Override
    public final Object get() {
        HallInfoHolder h = new HallInfoHolder(this.page);

        h.hallInfo = Apis.getInstance().getGamehallService().getCountSnapshot();

        return h;
    }
}
