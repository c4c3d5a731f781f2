/*
 * Touch listener that forwards every MotionEvent to the game's gestureDetector.
 */
package com.rendabex.sdk;

import android.view.MotionEvent;
import android.view.View;

import com.norvavel.rendabex.RendaBex;

public final class RendaBexTouchListener implements View.OnTouchListener
{
    private RendaBex game;

    public RendaBexTouchListener(RendaBex game)
    {
        this.game = game;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // Returns the detector's consumed flag, so the view still handles events the detector does
        // not claim.
        return game.gestureDetector.onTouchEvent(event);
    }
}
