/*
 * Drives the battle hall through its challenge flows against the local GameServer. Each test opens
 * the hall as a new player through HallCase.open, taps shown texts and checks what the hall shows.
 * Rounds the hall starts land in the inherited rounds list instead of running the game. A test
 * ends a round by calling submitScore on the recorded CpInvokeOnGameEnd and then reads the result
 * screen. Host.settle gives server replies and posted UI work time to arrive before the next
 * check.
 */
package com.rendabex.sdk;

import android.widget.EditText;

import com.norvavel.rendabex.RendaBex;

import org.junit.Test;

import run.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accepting and sending challenges, the battle record and its rematch, and what the cost check decides. */
public class ChallengeTest extends HallCase {
    @Test
    public void acceptAChallengeFromTheList() throws Exception {
        open(null);
        tap("我要应战");
        // Alice and Bob have challenged every new player, so the received list counts two letters.
        shows("收到的战书(2封)");
        tap("Alice"); // the challenge detail with the challenger panel
        shows("Alice得了1500分，你敢来挑战吗？");
        shows("总积分:1500");
        shows("等级:Lv2");
        tap("详情", "关注");
        shows("取消关注");
        tap("取消关注");
        shows("关注");
        tap("马上应战");
        shows("需要消耗20豆");
        tap("确认");
        // After the confirm, the hall hands the round to the game listener and finishes itself;
        // settle lets that posted work run before the asserts.
        Host.settle(300);
        assertEquals(1, rounds.size()); // the game runs the round
        assertTrue(hall.isFinishing());
        // 2000 beats Alice's 1500, which gives the victory screen.
        rounds.get(0).submitScore(game, 2000, "");
        shows("恭喜您胜利了！\n您获得了2块金牌！");
        tap("回到大厅");
        assertEquals(RendaBex.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendAChallengeAndUploadTheScore() throws Exception {
        open(null);
        tap("下战书", "Carol", "Dave");
        // The first shown EditText, in window order, is the declaration field of the send page.
        EditText declaration = views(EditText.class, null).get(0);
        declaration.setText("x".repeat(70));
        // The field caps its text at 64 characters, so 70 typed become 64.
        assertEquals(64, declaration.getText().length());
        declaration.setText("来战!");
        tap("立  即  挑  战");
        shows("发出挑战");
        tap("确认");
        Host.settle(300);
        assertEquals(1, rounds.size());
        rounds.get(0).submitScore(game, 1400, "");
        shows("积分上传成功！");
        Host.settle(3500); // the notice closes itself, then the hall opens again
        assertEquals(RendaBex.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The hall finished when the round started, so a new one is built to read the record the
        // upload left on the server.
        hall = org.robolectric.Robolectric.buildActivity(RendaBex.class).setup().get();
        tap("我的战功");
        shows("2战2胜"); // 1400 beat Carol's 300 and Dave's 1200
        tap("我  VS Dave (胜)");
        shows("      \u6210\u7ee9:1400"); // the score as the round ended
    }

    @Test
    public void aDetailOpenedBeforeTheLastLoadEndsKeepsItsOwnChallenger() throws Exception {
        open(null);
        // The detail page is built directly on a bare layout, so two challenges can be shown back
        // to back without taps in between.
        ChallengeDetailView page = ChallengeDetailView.getInstance(hall, new android.widget.LinearLayout(hall));
        page.showChallengeDetail(challengeFrom("Alice", "9001"));
        // Kept to check that Alice's panel still gets Alice's profile once her reply lands after
        // Bob's detail has replaced the panel.
        UserInfoPanel first = page.userPanel;
        page.showChallengeDetail(challengeFrom("Bob", "9002")); // before Alice's profile arrives
        Host.settle(500);
        assertEquals("总积分:1500", first.totalScoreView.getText().toString());
        assertEquals("总积分:900", page.userPanel.totalScoreView.getText().toString());
    }

    /**
     * Builds a challenge whose only set fields are the initiator's name and uid.
     */
    private static BattleInfo challengeFrom(String name, String uid) {
        BattleInfo info = new BattleInfo();
        info.initiator = new UserInfo();
        info.initiator.displayName = name;
        info.initiator.userId = uid;
        return info;
    }

    @Test
    public void battleRecordDetailAndRematch() throws Exception {
        open(null);
        tap("我的战功");
        shows("0战0胜");
        tap("Alice VS 我");
        shows("未迎接挑战"); // the status of a challenge not answered yet (ts 0)
        shows("重新挑战该玩家");
        tap("重新挑战该玩家");
        Host.settle(300);
        assertEquals(1, rounds.size());
        // 100 is below the challenger's score, so the loss text shows.
        rounds.get(0).submitScore(game, 100, "");
        shows("对不起，您未能取得胜利");
    }

    @Test
    public void anUnpaidChargeGrantsNothing() throws Exception {
        open(null); // 100 beans: one challenge to all four costs 80, a second one needs SMS
        // Two passes: after the first, 100 - 80 leaves 20 beans, under the 80 a second send to all
        // four costs, so the second cost check shows the recharge dialog and starts no round.
        for (int round = 0; round < 2; round++) {
            tap("下战书", "Alice", "Bob", "Carol", "Dave", "立  即  挑  战", "确认");
            Host.settle(300);
        }
        assertEquals(1, rounds.size());
        shows("充值游戏");
        // With no billing numbers set, no SMS goes out, the retry toast shows and no round is
        // added.
        tap("确认");
        toasted("由于发送短信有延时，请稍候重试...");
        assertEquals(1, rounds.size());
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        open(null);
        tap("我要应战", "应战", "确认"); // Bob's challenge, the first row
        // Answering Bob's challenge records it on the server, so the later rematch from the record
        // is refused.
        rounds.get(0).submitScore(game, 100, "");
        shows("回到大厅");
        // The hall finished when the round started, so a new hall is built for the record page.
        hall = org.robolectric.Robolectric.buildActivity(RendaBex.class).setup().get();
        tap("我的战功", "Bob VS 我", "重新挑战该玩家"); // already answered: applybattlev03 answers st 8
        shows("应战失败");
        assertEquals(1, rounds.size());
    }
}
