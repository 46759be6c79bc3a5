/*
 * Subclasses give the address and handle the answer in onPostExecute, which AsyncTask runs after
 * doInBackground. Any status other than 200, any network error and any timeout become null instead
 * of an exception, and the finally block disconnects each opened connection.
 */
package com.fentebex.android.ui.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches getUrl() in the background and hands the trimmed answer to onPostExecute; no answer, an
 * empty one or an error gives null.
 */
abstract class CheckTask extends AsyncTask<Void, Void, String> {
    /**
     * Used for both connecting and reading, so a stalled server ends the task after about 10
     * seconds per phase.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    protected Context context;

    CheckTask(Context context) {
        this.context = context;
    }

    protected abstract String getUrl();

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // Decoding once after all reads keeps a UTF-8 character split across two 1024-byte
            // reads intact, and trimming drops a trailing newline.
            String answer = out.toString("UTF-8").trim();
            // An answer of only whitespace is treated like a failure.
            return answer.length() == 0 ? null : answer;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    protected CharSequence getAppLabel() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
