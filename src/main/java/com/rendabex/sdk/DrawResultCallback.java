/*
 * Shows the draw outcome from the SubmitCouponRequest. Success shows a dialog with the coupon
 * number and draw time; failure shows a short toast. It reaches the activity through
 * DrawConfirmOkListener, DrawConfirmListener and the PrizePage host.
 */
package com.rendabex.sdk;

import android.app.AlertDialog;

final class DrawResultCallback implements ResultCallback {
	private DrawConfirmOkListener parent;

	DrawResultCallback(DrawConfirmOkListener p) {
		this.parent = p;
	}

	@Override
	public final void onResult(Object afterDraw) {
		SubmitCouponRequest request = (SubmitCouponRequest) afterDraw;
		if (request.isSuccess()) {
			String text = "感谢您的参与!\n\n您的金牌奖券的号码是: " + request.couponId + "\n\n" + request.prizeTime + "  准时开奖!\n敬请关注!\n";
			AlertDialog dialog = new AlertDialog.Builder(this.parent.parent.host.game).setTitle("抽奖结果").setMessage(text)
					.setPositiveButton("确定", new DrawResultOkListener(this)).create();
			dialog.show();
		} else {
			this.parent.parent.host.showToast("抽奖失败..");
		}

	}
}
