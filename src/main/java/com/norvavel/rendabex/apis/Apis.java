/*
 * Process-wide singleton that holds the SDK's service objects: the hall service, the account
 * client and the charge activation, plus the context and a game listener. init must run before the
 * service getters return anything other than null. It builds the services, logs in, writes the
 * credentials onto the free-play info and sets the charge fee from the fetched config. MYSELF and
 * mFreeCount are public statics, shared by every user of the class.
 */
package com.norvavel.rendabex.apis;

import android.content.Context;

import com.rendabex.sdk.AccountClient;
import com.rendabex.sdk.Activation;
import com.rendabex.sdk.GetWelcomeRequest;
import com.rendabex.sdk.GameHallServiceImpl;
import com.rendabex.sdk.UserInfo;

public class Apis {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final Apis _instance = new Apis();
    /**
     * Public and static; ChargeResultDialogBuilder reads it, so it must be assigned before that
     * dialog is shown.
     */
    public static UserInfo MYSELF;
    public static int mFreeCount;
    private Context _context;
    private Activation chargeservice;
    private RendaBexListener game;
    private GameHallService gamehallService;
    private AccountClient userService;

    private Apis() {
    }

    public static Apis getInstance() {
        return _instance;
    }

    /**
     * Services are created before login because the rest of init reaches them through the getters.
     * The userId and password writes only stick if getFreePlayInfo returns the same object each
     * time.
     */
    public void init(Context context, int freeCount, String userId, String _password, String _nickName, String checkMd5) {
        mFreeCount = freeCount;
        this._context = context;
        this.gamehallService = new GameHallServiceImpl(context);
        this.userService = new AccountClient(context);
        this.chargeservice = new Activation();
        // Login runs before the free-play info is touched, and it goes through the getter, which
        // works only because the fields were assigned just above.
        getInstance().getUserService().login(userId, _password, _nickName, checkMd5);
        getInstance().getGamehallService().getFreePlayInfo().userId = userId;
        getInstance().getGamehallService().getFreePlayInfo().password = _password;
        getInstance().getGamehallService().getFreePlayInfo();
        getInstance().getGamehallService().getFreePlayInfo();
        // The fee comes from config fetched after login and is handed to the charge service
        // created above.
        GetWelcomeRequest obj = getInstance().getUserService().fetchConfig();
        getInstance().getChargeService().setFee(obj.fee);
    }

    /**
     * Both version strings are constants and do not depend on init.
     */
    public static final String getSDKVersion() {
        return "rendabex_sdk_global_v1.0";
    }

    public static final String getUIVersion() {
        return "rendabex_sdk_ui_global_v1.0";
    }

    public Activation getChargeService() {
        return this.chargeservice;
    }

    public Context getContext() {
        return this._context;
    }

    public RendaBexListener getGameListener() {
        return this.game;
    }

    public GameHallService getGamehallService() {
        return this.gamehallService;
    }

    public AccountClient getUserService() {
        return this.userService;
    }

    /**
     * Stays null until this is called; init does not set it.
     */
    public void setGameListener(RendaBexListener game) {
        this.game = game;
    }
}
