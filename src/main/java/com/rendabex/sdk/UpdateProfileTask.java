/*
 * Provider whose get sends the held UserInfo through the user service's updateUserInfo and returns
 * that call's result unchanged.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.Apis;

final class UpdateProfileTask
        implements Provider
{

    private final UserInfo userInfo;

    UpdateProfileTask(SaveProfileListener listener, UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    public final Object get()
    {
        return Apis.getInstance().getUserService().updateUserInfo(userInfo);
    }
}
