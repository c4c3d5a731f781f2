/*
 * Keeps a charge code and a list of integer prices parsed from a comma-separated string, and
 * starts activation by asking the game hall service to show an SMS dialog. ActivationSuccess
 * receives the activity and listener, so it can show its own dialog and later reach that listener.
 */
package com.rendabex.sdk;

import android.app.Activity;

import com.norvavel.rendabex.apis.Apis;

public class Activation {

    String name;
    int[] values;

    /**
     * Returns 0 until setFee has filled values; after that, index must lie within the array.
     */
    public int getPrice(int index) {
        if (values == null) {
            return 0;
        }
        return this.values[index];
    }

    public String getChargeCode() {
        return this.name;
    }

    public void activate(Activity activity, Listener callback) {
        // The escaped text is the prompt passed to the SMS dialog.
        String prompt = "\u6b63\u5728\u6fc0\u6d3b\u6e38\u620f\uff0c\u8bf7\u7a0d\u5019...";
        Apis.getInstance().getGamehallService().showSmsDialog(activity, prompt, 0, 1,
                new ActivationSuccess(this, activity, callback), null, true);
    }

    /**
     * Null or blank input returns early and leaves values as it was, so getPrice keeps its
     * previous result. Pieces are not trimmed, so "5, 10" makes parseInt throw
     * NumberFormatException. "5,10" stores 5 at index 0 and 10 at index 1.
     */
    public void setFee(String commaList) {
    	if (commaList == null) return;
    	if (commaList.trim().length() == 0) return;
        String[] s = commaList.split("\\,");
        if (s == null || s.length == 0) return;
        this.values = new int[commaList.length()];
        for (int i = 0; i < s.length; ++i) {
            values[i] = Integer.parseInt(s[i]);
        }
    }
    
    /**
     * Stores the code that getChargeCode returns.
     */
    public void setRandomId(String name) {
        this.name = name;
    }
}
