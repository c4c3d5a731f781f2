/*
 * Game hall service for the SDK. Each query builds a request object, sends it through the
 * HttpConnector singleton to one shared endpoint, and returns that request, a view copied from it,
 * or null after a network error. UI flows (single play, challenges, recharges, score upload) chain
 * dialogs through runWithProgress, which pairs a Provider with a ResultCallback behind a progress
 * dialog. Every game launch goes through the game listener from Apis, which gets a
 * CpInvokeOnGameEnd that decides what happens to the final score. State kept across calls is the
 * private preferences file, the lazily created FreePlayInfo and the notice list built in the
 * constructor.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.GameHallService;

import java.util.List;

public final class GameHallServiceImpl implements GameHallService {

    /**
     * Created on first use by getFreePlayInfo and shared afterwards. startSingleGame reads its
     * freeCount, where -1 skips all free-play counting and activation checks.
     */
    private FreePlayInfo isFreePlay;

    /**
     * Package-visible so listeners such as ActivationConfirmListener can open the same preferences
     * file.
     */
    final Context context;

    /**
     * Built once in the constructor. getNoticeList returns this same instance on every call, so
     * all callers share it.
     */
    private NoticeList noticeCache;

    public GameHallServiceImpl(Context context) {
        this.context = context;
        this.noticeCache = new NoticeList();
    }

    /**
     * A network error is only logged. The request object is returned either way, and onApplyResult
     * decides what to do from its isSuccess().
     */
    ApplyBattleRequest applyBattle(String battleId, String creator) {
        ApplyBattleRequest result = new ApplyBattleRequest(battleId, creator);
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            Log.w("rendabex", e.toString());
        }
        return result;
    }

    /**
     * Starts a plain game. GameEndListener sends the finished score and token to fetchUserInfo.
     */
    final void startGame() {
        Apis.getInstance().getGameListener().onStartGame(new GameEndListener(this));
    }

    /**
     * Cancelable progress step. RequestOperationTask produces the result, and
     * ChargeResultDialogBuilder receives it together with the score and token.
     */
    void fetchUserInfo(Activity activity, int score, String token) {
        runWithProgress(activity, "正在获取用户信息...", new RequestOperationTask(this, activity),
                new ChargeResultDialogBuilder(this, activity, score, token), true);
    }

    /**
     * On success the hall activity is finished before the battle game starts, and
     * ScoreSubmitListener keeps this apply result and the creator for the score upload. On failure
     * the server message is shown as a toast and the activity stays open.
     */
    void onApplyResult(Activity activity, ApplyBattleRequest result, String creator) {
        if (result.isSuccess()) {
            activity.finish();
            Apis.getInstance().getGameListener().onStartGame(new ScoreSubmitListener(this, result, creator));
        } else {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order: the activity finishes and the listener is told before the game starts. The game's
     * final score later goes to GameEndSubmitListener along with battleId.
     */
    void startChallengeGame(Activity activity, String battleId, Listener listener) {
        activity.finish();
        listener.onFinish();
        Apis.getInstance().getGameListener().onStartGame(new GameEndSubmitListener(this, battleId));
    }

    /**
     * EmptyClickListener is the only button, so this alert just informs the user and starts no
     * follow-up.
     */
    void showAlert(Activity activity, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton("确定", new EmptyClickListener(this));
        dialog.show();
    }

    /**
     * Non-cancelable progress step. CountItemsTask works on the challengers list, and
     * PrePkResultHandler receives its result along with the declaration, the challengers and the
     * listener.
     */
    void confirmChallenge(Activity activity, String declaration, List challengers, Listener listener) {
        runWithProgress(activity, "正在发送战书...", new CountItemsTask(this, challengers),
                new PrePkResultHandler(this, activity, declaration, challengers, listener), false);
    }

    /**
     * Cancelable upload. ScoreSubmitTask sends the score and token, and ScoreSubmitResultHandler
     * shows the outcome on the same activity.
     */
    void submitChallengeScore(Activity activity, int score, String token) {
        runWithProgress(activity, "正在上传积分...", new ScoreSubmitTask(this, score, token, activity),
                new ScoreSubmitResultHandler(this, activity), true);
    }

    /**
     * Non-cancelable. ParamArrayTask gets the challengers and the declaration, and
     * BattleResultHandler passes the outcome to the listener.
     */
    void sendChallenge(Activity activity, String declaration, List challengers, Listener listener) {
        runWithProgress(activity, "正在发送战书...", new ParamArrayTask(this, challengers, declaration, activity),
                new BattleResultHandler(this, activity, listener), false);
    }

    /**
     * Example with freeCount 3: stored free_count values 0, 1 and 2 each start a free game and
     * raise the counter to 1, 2 and 3. At 3 the activated flag decides: false opens the activation
     * SMS dialog, true starts the game. A freeCount of -1 starts the game straight away.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final void startSingleGame(Activity activity) {
        SdkLog.log("服务器返回的可免费玩的次数(-1：免费)为:" + Apis.getInstance().getGamehallService().getFreePlayInfo().freeCount);
        if (Apis.getInstance().getGamehallService().getFreePlayInfo().freeCount != -1) {
            // Mode 0 is the private mode. free_count defaults to 0 and persists across launches.
            SharedPreferences freeCountPref = this.context.getSharedPreferences("rendabex", 0);
            int i2 = freeCountPref.getInt("free_count", 0);
            FreePlayInfo freeInfo = Apis.getInstance().getGamehallService().getFreePlayInfo();
            if (i2 < freeInfo.freeCount) {
                int i3 = i2 + 1;
                SdkLog.log("第" + i3 + "次免费玩");
                // The counter is committed before startGame, so the play is counted even if the
                // game never reports a score.
                this.context.getSharedPreferences("rendabex", 0).edit().putInt("free_count", i3).commit();
                startGame();
                return;
            }
            boolean z = this.context.getSharedPreferences("rendabex", 0).getBoolean("activited", false);
            SdkLog.log("该UID的activ(是否激活)=" + z);
            if (!z) {
                // Action 0 selects the activation title and price. The game starts later, only
                // after ActivationCallback's success dialog is confirmed and the flag is set.
                showSmsDialog(activity, "正在激活游戏，请稍候...", 0, 1, new ActivationCallback(this, activity), null, true);
                return;
            }
            startGame();
            return;
        }
        startGame();
    }

    /**
     * Must run on the UI thread, since it builds dialogs and calls AsyncTask.execute. The task
     * starts before the dialog is shown. BackgroundTask gets the provider, the progress dialog and
     * the callback. Cancelling the dialog goes to CancelTaskListener with the cancelable flag and
     * the task.
     */
    public final void runWithProgress(Activity activity, String msg, Provider supplier, ResultCallback callback, boolean cancelable) {
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(msg);
        AsyncTask task = new BackgroundTask(this, supplier, activity, progress, callback);
        progress.setOnCancelListener(new CancelTaskListener(this, cancelable, task));
        task.execute();
        progress.show();
    }

    @Override // com.norvavel.rendabex.apis.GameHallService
    public final NoticeList getNoticeList() {
        return this.noticeCache;
    }

    /**
     * Copies the received and sent invite lists and the fight and win counts from the response.
     * Returns null when the request throws, so callers must handle null.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final PageData getBattlePage() {
        BattleListMoreResponse resp = new BattleListMoreResponse();
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", resp);
            PageData result = new PageData();
            result.received = resp.inviteByList1;
            result.sent = resp.inviteList1;
            result.fightCount = resp.fightCount1;
            result.winCount = resp.winCount1;
            return result;
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills only players and declaration from the response. Null after a network error.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final RoomSnapshot getUserSnapshot() {
        RoomSnapshot result = new RoomSnapshot();
        BattleListResponse resp = new BattleListResponse();
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", resp);
            result.players = resp.luUsers;
            result.declaration = resp.declaration;
            return result;
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null. The first call creates the instance, and every later call returns that
     * same object.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final FreePlayInfo getFreePlayInfo() {
        if (this.isFreePlay == null) {
            this.isFreePlay = new FreePlayInfo();
        }
        return this.isFreePlay;
    }

    /**
     * action chooses the title: 1 recharge, 0 activate, 2 query the bean count, anything else
     * gives an empty title. Except for action 2, the message quotes getPrice(8) when action is 0
     * and getPrice(9) otherwise. Confirm hands token, count, action, finish and action2 to
     * SendSmsClickListener. The back button only goes to DismissClickListener.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final void showSmsDialog(Activity parent, String token, int action, int count, Notifier action2, Notifier action3, boolean finish) {
        String str;
        AlertDialog dialog = new AlertDialog.Builder(parent).create();
        if (action == 1) {
            str = "充值游戏";
        } else if (action == 0) {
            str = "激活游戏";
        } else {
            str = action == 2 ? "查取游戏豆" : "";
        }
        dialog.setTitle(str);
        String msg = action == 2 ? "查取账号的游戏豆数量，需要发送一条短信，短信费0.15元.\n\n\n询：01000000000" : new StringBuilder("您将选择由示例科技提供的个性空间业务，资费").append(Apis.getInstance().getChargeService().getPrice(action == 0 ? 8 : 9)).append("元，点击确认发送短信，返回则不扣费。询：01000000000").toString();
        dialog.setMessage(msg);
        dialog.setButton("确认", new SendSmsClickListener(this, parent, token, count, action, finish, action2, null));
        dialog.setButton2("返回", new DismissClickListener(this));
        dialog.show();
    }

    /**
     * Two steps. ChallengeCheckSupplier fetches the cost in the background. Then PreBattleCallback
     * either asks for a recharge or calls acceptChallenge with this battleId and creator.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final void respondToChallenge(String battleId, String creator, Activity parent) {
        runWithProgress(parent, "正在应战...", new ChallengeCheckSupplier(this), new PreBattleCallback(this, parent, battleId, creator), false);
    }

    /**
     * Always returns the request. A network error is logged and turned into resetSuccess(false)
     * rather than thrown.
     */
    final GetCmdCostRequest checkChallenge(int event, int num) {
        GetCmdCostRequest result = new GetCmdCostRequest(event, num);
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            Log.w("gamehallserviceImpl_submitchallengeresult", e.toString());
            result.resetSuccess(false);
        }
        return result;
    }

    /**
     * UserRoleTask runs with battleId and creator, and BattleResultCallback receives its result on
     * the activity.
     */
    public final void acceptChallenge(String battleId, String creator, Activity activity) {
        runWithProgress(activity, "正在应战...", new UserRoleTask(this, battleId, creator), new BattleResultCallback(this, activity, creator), false);
    }

    /**
     * The per-challenge price goes into the request as text taken from getPrice(2). After the
     * call, user info, battle id, owed gold, success and message are copied from the request,
     * whether or not sending threw.
     */
    ErrorMessages submitChallenge(String[] opponents, String declaration) {
        ErrorMessages errorMessages = new ErrorMessages();
        SubmitBattleRequest submitbattlerequest = new SubmitBattleRequest("1", "1", (new StringBuilder(String.valueOf(Apis.getInstance().getChargeService().getPrice(2)))).toString(), "", opponents, declaration);
        try {
            HttpConnector.getInstance().request(context, "http://g.gamehall.example/cogame/v04/op.jsp", submitbattlerequest);
        } catch (NetworkException networkexception) {
            Log.w("gamehallserviceImpl_submitchallengeresult", networkexception.toString());
            errorMessages.ok = false;
        }
        errorMessages.userInfo = submitbattlerequest.userInfo;
        errorMessages.battleId = submitbattlerequest.battleId;
        errorMessages.owedGold = submitbattlerequest.owedGold;
        errorMessages.ok = submitbattlerequest.isSuccess();
        errorMessages.errorMessage = submitbattlerequest.getMessage();
        return errorMessages;
    }

    /**
     * The request is returned even when sending throws. The error is only printed, and the caller
     * reads the outcome from the request. getCardInfo, submitCoupon, the prize queries and
     * getMyCoupons follow the same pattern.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final BillTransactionRequest billTransaction(String transID, int serverID) {
        BillTransactionRequest result = new BillTransactionRequest(transID, serverID);
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The bean count is Apis.MYSELF.avatarUrl read with asInt, defaulting to 0. Example: price 10,
     * 3 items and 25 beans give amount 5, so the message adds the 5-bean cost. With 30 beans,
     * amount is 0 or less and that line is left out.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final void showChallengeDialog(Activity parent, String message, List items, Listener success) {
        AlertDialog dialog = new AlertDialog.Builder(parent).create();
        dialog.setTitle("发出挑战");
        String display = "向玩家发出挑战，获取金牌，参加价值千元的抽奖活动！\n" + ("您目前游戏豆为" + Apis.MYSELF.avatarUrl + ",");
        long beans = ChallengeCheckSupplier.asInt(Apis.MYSELF.avatarUrl, 0);
        long amount = Apis.getInstance().getChargeService().getPrice(2) * items.size() - beans;
        if (amount > 0) {
            display = new StringBuilder(String.valueOf(display)).append("本次挑战需消耗").append(amount).append("豆。").toString();
        }
        dialog.setMessage(display);
        dialog.setButton("确认", new ChallengeConfirmListener(this, parent, message, items, success));
        dialog.setButton2("取消", new CancelClickListener(this));
        dialog.show();
    }

    /**
     * Only counts are set. challengeCount and playerCount keep their RoomSnapshot defaults when
     * the lists are null. Null after a network error.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final RoomSnapshot getCountSnapshot() {
        BattleListResponse resp = new BattleListResponse();
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", resp);
            RoomSnapshot result = new RoomSnapshot();
            if (resp.inviteEntries != null) {
                result.challengeCount = resp.inviteEntries.size();
            }
            if (resp.luUsers != null) {
                result.playerCount = resp.luUsers.size();
            }
            if (!(resp.userInfo == null || ChallengeCheckSupplier.asInt(resp.userInfo.avatarUrl, 0) <= 0)) {
                ChallengeCheckSupplier.asInt(resp.userInfo.avatarUrl, 0);
            }
            return result;
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // com.norvavel.rendabex.apis.GameHallService
    public final CardInfoRequest getCardInfo(String alias) {
        CardInfoRequest result = new CardInfoRequest(alias);
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This call uses the https form of the shared endpoint. It returns the request's success flag
     * even when sending threw.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final boolean resetCardPassword(String pwd) {
        ResetCardPasswordRequest result = new ResetCardPasswordRequest(pwd);
        try {
            HttpConnector.getInstance().request(this.context, "https://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return result.isSuccess();
    }

    @Override // com.norvavel.rendabex.apis.GameHallService
    public final SubmitCouponRequest submitCoupon(String name, String price, int role, int extra) {
        SubmitCouponRequest result = new SubmitCouponRequest(name, price, role, extra);
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override // com.norvavel.rendabex.apis.GameHallService
    public final PrizeHistoryResponse getPrizeHistory(int pageNum) {
        PrizeHistoryResponse result = new PrizeHistoryResponse(pageNum);
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override // com.norvavel.rendabex.apis.GameHallService
    public final PrizeInfoResponse getPrizeInfo(String cardType) {
        PrizeInfoResponse result = new PrizeInfoResponse(cardType);
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override // com.norvavel.rendabex.apis.GameHallService
    public final StandardPrizeRequest getStandardPrizes() {
        StandardPrizeRequest result = new StandardPrizeRequest();
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only challenges is filled, taken straight from the response's invite entries. Null after a
     * network error.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final RoomSnapshot getInviteSnapshot() {
        RoomSnapshot result = new RoomSnapshot();
        BattleListResponse resp = new BattleListResponse();
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", resp);
            result.challenges = resp.inviteEntries;
            return result;
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The second request argument is fixed to "1". Returns the parsed detail, or null after a
     * network error.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final BattleInfo getBattleDetail(String battleId) {
        BattleDetailRequest resp = new BattleDetailRequest(battleId, "1");
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", resp);
            return resp.detail;
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null after a network error, otherwise the request's scoreResult. ScoreRequestSupplier passes
     * this value to GameResultCallback, which casts it to StatusResult.
     */
    public final StatusResult applyBattleScore(String creator, String score, String token) {
        ApplyBattleScoreRequest request = new ApplyBattleScoreRequest(creator, score, token);
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", request);
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        }
        return request.scoreResult;
    }

    /**
     * pkScore is parsed with Integer.parseInt. A network error returns 0 instead.
     */
    @Override // com.norvavel.rendabex.apis.GameHallService
    public final int submitBattleScore(String battleId, String score, String target) {
        SubmitBattleScoreRequest result = new SubmitBattleScoreRequest(battleId, score, target);
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
            return Integer.parseInt(result.pkScore);
        } catch (NetworkException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override // com.norvavel.rendabex.apis.GameHallService
    public final MyCouponResponse getMyCoupons() {
        MyCouponResponse result = new MyCouponResponse();
        try {
            HttpConnector.getInstance().request(this.context, "http://g.gamehall.example/cogame/v04/op.jsp", result);
        } catch (NetworkException e) {
            e.printStackTrace();
        }
        return result;
    }
}
