/*
 * Measures a fling's horizontal and vertical travel and checks it against a minimum horizontal
 * distance and a slope limit. Every path returns the superclass's onFling result, and the
 * constructor does not keep the game it receives.
 */
package com.rendabex.sdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norvavel.rendabex.RendaBex;

public final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	public FlingGestureListener(RendaBex game) {}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		float distX = Math.abs(e1.getX() - e2.getX()); 
		float distY = Math.abs(e1.getY() - e2.getY());
		// Horizontal travel under a tenth of the screen height is too short; with screenHeight 800
		// the threshold is 80. The distX == 0 test also keeps the division below from dividing by
		// zero.
		if (distX == 0 || distX < UiResources.screenHeight / 10) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		float df = distY / distX;
		// Example: distX 200 and distY 100 give 0.5, which is below 0.577, so the motion counts as
		// mostly horizontal.
		if (df < 0.577) {
			float distXForHorizontalMove = e1.getX() - e2.getX();
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
