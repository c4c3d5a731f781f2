/*
 * Declares the hall operations that the SDK calls through Apis. Apis stores a GameHallServiceImpl
 * under this type. Most methods return a response object for one request: free play, snapshots,
 * battles, notices, prizes, coupons and card info. Others take an Activity and open a dialog or
 * start a game. Apis.init calls getFreePlayInfo and writes the credentials into the object it
 * returns.
 */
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

public interface GameHallService {
    BillTransactionRequest billTransaction(String str, int i);

    /**
     * Apis.init relies on this returning the object it keeps, since it sets userId and password on
     * the result.
     */
    FreePlayInfo getFreePlayInfo();

    /**
     * The user, count and invite snapshots all share the RoomSnapshot response type.
     */
    RoomSnapshot getUserSnapshot();

    BattleInfo getBattleDetail(String battleId);

    PageData getBattlePage();

    void showSmsDialog(Activity activity, String str, int i, int i2, Notifier nofier, Notifier nofier2, boolean z);

    void showChallengeDialog(Activity activity, String declaration, List opponents, Listener callback);

    NoticeList getNoticeList();

    StandardPrizeRequest getStandardPrizes();

    RoomSnapshot getCountSnapshot();

    RoomSnapshot getInviteSnapshot();

    PrizeInfoResponse getPrizeInfo(String cardType);

    void startSingleGame(Activity context);

    boolean resetCardPassword(String account);

    SubmitCouponRequest submitCoupon(String roomName, String g, int x, int y);

    MyCouponResponse getMyCoupons();

    /**
     * Takes the battle id, score and target as strings and reports its outcome as an int.
     */
    int submitBattleScore(String battleId, String score, String target);

    void respondToChallenge(String battleId, String creator, Activity activity);

    /**
     * Takes a page number, so history is fetched one page at a time.
     */
    PrizeHistoryResponse getPrizeHistory(int pageNum);

    CardInfoRequest getCardInfo(String data);

}
