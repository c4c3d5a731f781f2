/*
 * Opens the hall, enters the prize area and taps its draw, exchange, detail and list buttons,
 * checking the dialogs and pages that follow. Several rows carry a draw button with the same text,
 * so tapDraw picks one by its row.
 */
package com.rendabex.sdk;

import android.content.Intent;

import org.junit.Test;

import run.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prize area: draw, exchange, mail card and gold exchange, details, tickets, winners. */
public class PrizeTest extends HallCase {
    @Test
    public void drawGivesACouponWhileTheMedalsLast() throws Exception {
        open(null); // 10 medals; the 100元邮乐卡 draw costs 5
        tap("奖品专区");
        // Each draw in row 1 takes 5 of the 10 medals, so the third draw finds 0 and is refused.
        tapDraw(1);
        tap("确定");
        shows("您的金牌奖券的号码是: ");
        tap("确定");
        tapDraw(1);
        tap("确定");
        shows("您的金牌奖券的号码是: ");
        tap("确定");
        tapDraw(1); // 0 medals left: refused before any request
        tap("确定");
        shows("您的金牌数不足以支付本次抽奖");
    }

    @Test
    public void exchangeNeedsTheMedalsFirst() throws Exception {
        open(null);
        tap("奖品专区", "兑奖", "确定");
        shows("您的金牌数不足以支付本次兑奖");
    }

    @Test
    public void mailCardOfANonMember() throws Exception {
        open(null);
        tap("奖品专区", "兑换");
        shows("您尚为成为我们的会员");
    }

    @Test
    public void goldExchangeWithinTheBoundsAndPasswordRecovery() throws Exception {
        open("9003"); // Carol: a member with 10 medals; 5 medals buy 1 yuan
        tap("奖品专区", "兑换");
        shows("今日5块金牌可兑换1元邮乐卡");
        // 4 is under the 5-medal minimum and 11 is over Carol's 10; 7 buys one yuan at 5 medals a
        // yuan, leaving 5, as the later rows show.
        exchange("4");
        shows("您可输入的最小金牌数为5!");
        tap("确定");
        exchange("11");
        shows("对不起，您的金牌不足，请重新输入!");
        tap("确定");
        exchange("7");
        shows("您已用金牌成功兑换1元");
        tap("确定");
        shows("邮乐卡余额:1.0元");
        shows("剩余金牌数:5");
        tap("取回邮乐卡密码");
        shows("密码找回成功");
        tap("确定");
        shows("秒后可再次操作)");
        // After the recovery the button stays unclickable while the countdown shows.
        assertTrue(!Host.find(hall, "取回邮乐卡密码").isClickable());
        tap("邮乐热销商品");
        // The product link leaves the hall through an ACTION_VIEW intent.
        Intent browse = shadowOf(hall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
    }

    @Test
    public void detailsTicketsAndPreviousWinners() throws Exception {
        open(null);
        tap("奖品专区", "查看详情");
        shows("奖      品  : U盘");
        tap("确定");
        tapDraw(0);
        // The draw in row 0 adds one gold ticket, which the ticket list counts.
        tap("确定", "确定", "我的抽奖券");
        shows("●金牌奖券 (1)");
        tap("上期中奖名单");
        shows("100元邮乐卡:[");
        shows("开奖日期:");
    }

    private void tapDraw(int row) {
        // views lists in window order, so get(row) is the row-th draw button from the top.
        views(android.widget.Button.class, "抽奖").get(row).performClick(); // row 1: 100元邮乐卡
        Host.settle(100);
    }

    private void exchange(String medals) {
        // Host.type fills the amount field before the exchange button is tapped.
        Host.type(hall, medals);
        tap("兑换");
    }
}
