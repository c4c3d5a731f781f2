package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

/**
 * The one object behind GameHallService.getFreePlayInfo. Apis.init writes userId and password;
 * getwelcome writes freeCount from fac (-1 means always free), which startSingleGame reads. The
 * s/c pair of the uid, welcome and random-id replies lands in code/extra, which SendSmsTask puts
 * into the SMS text; ms/mc land in deviceId/token. The billing SMS prefixes and numbers are not
 * known and stay null.
 */
public final class FreePlayInfo {
    public String userId;
    public String password;
    public int freeCount = Apis.mFreeCount;
    public String code;
    public String extra;
    public String token;
    public String deviceId;
    public String prefix0;
    public String prefix1;
    public String prefix2;
    public String number0;
    public String number1;
    public String number2;
}
