package com.norvavel.rendabex.apis;

import android.app.Activity;

import com.rendabex.sdk.BattleInfo;
import com.rendabex.sdk.BillTransactionRequest;
import com.rendabex.sdk.CardInfoRequest;
import com.rendabex.sdk.FreePlayInfo;
import com.rendabex.sdk.Listener;
import com.rendabex.sdk.MyCouponResponse;
import com.rendabex.sdk.Notifier;
import com.rendabex.sdk.NoticeList;
import com.rendabex.sdk.PageData;
import com.rendabex.sdk.PrizeHistoryResponse;
import com.rendabex.sdk.PrizeInfoResponse;
import com.rendabex.sdk.RoomSnapshot;
import com.rendabex.sdk.StandardPrizeRequest;
import com.rendabex.sdk.SubmitCouponRequest;

import java.util.List;

/**
 * Hall operations used by the UI. Apis.init binds this to GameHallServiceImpl.
 */
public interface GameHallService {
    BillTransactionRequest findItem(String str, int i);

    /**
     * Apis.init writes userId and password into the returned object, so implementations should
     * return one shared instance, not a copy.
     */
    FreePlayInfo getHallConfig();

    RoomSnapshot getHallSession();

    BattleInfo getPlayerRank(String str);

    PageData getRoomList();

    void startGame(Activity activity, String str, int i, int i2, Notifier nofier, Notifier nofier2, boolean z);

    void shareGame(Activity activity, String str, List list, Listener l);

    NoticeList getHallStats();

    StandardPrizeRequest getTask(int i);

    RoomSnapshot getHallSnapshot();

    RoomSnapshot getHallBackup();

    PrizeInfoResponse getMessage(String str);

    void startSingleGame(Activity context);

    boolean hasAccount(String account);

    SubmitCouponRequest createRoom(String roomName, String g, int x, int y);

    MyCouponResponse getBadgeList();

    int validateAccount(String username, String pwd, String code);

    void openUrl(String url, String title, Activity context);

    PrizeHistoryResponse getNotice();

    CardInfoRequest getRoomInfo(String data);

}
