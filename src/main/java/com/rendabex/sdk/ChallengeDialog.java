/*
 * Singleton panel that asks the player to confirm accepting a challenge. bind sets the game and
 * container on the one shared instance, and showChallengeDialog then builds an alert with that
 * game as its context. The message ends with a price from the charge service, and the dialog has a
 * confirm button that sends the response and a cancel button.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;

public final class ChallengeDialog extends BasePanel {

	/**
	 * Created eagerly; bind is synchronized, but showChallengeDialog reads the fields without
	 * locking.
	 */
	private static ChallengeDialog instance = new ChallengeDialog();

	private ChallengeDialog() {
	}

	/**
	 * 绑定游戏和容器到单例
	 * 
	 * @param game ,绑定的游戏
	 * @param container ,容器
	 */
	public final static synchronized ChallengeDialog bind(RendaBex game, ViewGroup container) {
		instance.game = game;
		instance.container = container;
		return instance;
	}

	/**
	 * 显示接受挑战的确认对话框
	 * 
	 * @param battleId ,战书的ID
	 * @param creator ,发起人的ID
	 */
	public final void showChallengeDialog(String battleId, String creator) {
		// The game set by bind is the dialog's context, so bind must run before this method.
		AlertDialog dialog = new AlertDialog.Builder(game).create();
		dialog.setTitle("\u63a5\u53d7\u6311\u6218");
		dialog.setMessage("\u63a5\u53d7\u73a9\u5bb6\u7684\u6218\u4e66\u4e0e\u9080\u8bf7\uff0c\u6218\u80dc\u5bf9\u624b\u8d62\u53d6\u91d1\u724c\uff0c\u53c2\u52a0\u4ef7\u503c\u5343\u5143\u7684\u62bd\u5956\u6d3b\u52a8\uff01\u9700\u8981\u6d88\u8017"
				+ Apis.getInstance().getChargeService().getPrice(7) + "\u8c46\u3002");
		dialog.setButton("\u786e\u8ba4", new ConfirmListener(this, battleId, creator));
		dialog.setButton2("\u53d6\u6d88", new CancelListener(this));
		dialog.show();
	}
}
