/*
 * Starts the RendaBex activity from the activity given at construction, building a new Intent on
 * each call.
 */
package com.rendabex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.norvavel.rendabex.RendaBex;

public class GameLauncher {
	final Activity activity;

	GameLauncher(ScoreUploadResultHandler handler, Activity activity){
		this.activity = activity;
	}

	public void launchGame() {
		Intent intent = new Intent(activity, RendaBex.class);
		activity.startActivity(intent);
	}
}
