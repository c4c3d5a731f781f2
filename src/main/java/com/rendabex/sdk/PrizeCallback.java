/*
 * Opens PrizePage with the prize response as given. Unlike the other hall callbacks, it has no
 * null check and no toast.
 */
package com.rendabex.sdk;

final class PrizeCallback
        implements ResultCallback {
    private HallPage page;

    PrizeCallback(HallPage page) {
        this.page = page;
    }

    @Override
    public final void onResult(Object value) {
        PrizeInfoResponse result = (PrizeInfoResponse) value;
        this.page.openPage(PrizePage.class, true, result);
    }
}
