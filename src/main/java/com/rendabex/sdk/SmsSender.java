/*
 * Sends one text message through the default SmsManager and reports whether the send call threw.
 */
package com.rendabex.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

public class SmsSender {
	
	private static final String TAG = SmsSender.class.getSimpleName();

    public static boolean sendSms(String destPhoneNum, String content, Context context) {
    	// Starts true and turns false only if sendTextMessage throws.
    	boolean ok = true;
        SmsManager sManager = SmsManager.getDefault();
        Log.d("SendSms",destPhoneNum+" "+content);
        try {
            // The sent-intent is a broadcast of an empty Intent, and no delivery intent is passed.
            // A true result means only that the call returned, not that the message was delivered.
            sManager.sendTextMessage(destPhoneNum, null, content, PendingIntent.getBroadcast(context, 0, new Intent(), 0), null);
        } catch(Exception ex) {
        	Log.d(TAG, ex.toString());
            ok = false;
        } 
        return ok;
    }
}
