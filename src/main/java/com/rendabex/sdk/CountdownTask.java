/*
 * Runs a countdown on a TextView: onPreExecute disables it, doInBackground sleeps one second per
 * step and publishes the step index, onProgressUpdate shows the seconds left, and onPostExecute
 * restores the original text, underlined, and makes it clickable again.
 */
package com.rendabex.sdk;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

final class CountdownTask extends AsyncTask {
    private TextView label;
    private String originalText;
    private int seconds;

    public CountdownTask(GoldExchangeView page, TextView countdownLabel, int sec) {
      seconds = 60;
      label = countdownLabel;

      if (label != null) {
        // toString keeps only the characters and drops any underline span, so onPostExecute adds
        // the underline back with <u>.
        originalText = countdownLabel.getText().toString();
      }
    }

    @Override
    protected final Object doInBackground(Object[] inputs) {
        for (int i = 0; i < seconds; i++) {
          try {
            Thread.sleep(1000L);
            // The Integer[] is passed as the varargs array itself, which is why onProgressUpdate
            // can cast values to Integer[].
            publishProgress(new Integer[] { i });
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        label.setText(Html.fromHtml(new StringBuilder()
          .append("<u>")
          .append(originalText)
          .append("</u>")
        .toString()));
        label.setClickable(true);
    }

    @Override
    protected final void onPreExecute() {
        label.setClickable(false);
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] nums = (Integer[])values;
        // Shows seconds minus the step: after the first one-second sleep i is 0, so 60 is shown,
        // and the last step shows 1.
        label.setText(new StringBuilder()
          .append(originalText)
          .append(" (")
          .append(seconds - nums[0].intValue())
          .append("秒后可再次操作)")
        .toString());
    }
}
