/*
 * Carries the count snapshot from HallInfoSupplier to HallInfoCallback; hallInfo may be null.
 */
package com.rendabex.sdk;

final class HallInfoHolder {
    RoomSnapshot hallInfo;

    HallInfoHolder(HallPage hallPage) {
    }
}
