/*
 * An AsyncTask that performs one HttpCall. The background step builds a form string from the
 * parameters, puts it in the URL for GET or in the body for POST, and returns the body of a 200
 * answer as UTF-8 text. onPostExecute passes that text to onResponse, which callers override in
 * anonymous subclasses. Each instance executes only once.
 */
package com.brarovik.adsdk.admobhttp;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends an HttpCall off the main thread and hands the answer's text to onResponse on the main
 * thread; a failed request (no connection, HTTP error) gives null.
 */
public class HttpRequest extends AsyncTask<HttpCall, Void, String> {

    @Override
    protected String doInBackground(HttpCall... calls) {
        // Only the first call is used, and any others are ignored.
        HttpCall call = calls[0];
        try {
            StringBuilder form = new StringBuilder();
            if (call.getParams() != null) {
                for (Map.Entry<String, String> param : call.getParams().entrySet()) {
                    // Keys and values are URL-encoded, and a null value becomes empty. For
                    // example, {a=1, b=x y} gives a=1&b=x+y, in HashMap order.
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
            }
            boolean post = call.getMethodtype() == 2;
            String url = call.getUrl();
            if (!post && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // There are 10-second limits for connecting and for each read. A timeout throws and
            // ends in null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // Only 200 counts, so a 204 answer also gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            // Every failure collapses to null, so onResponse cannot tell a timeout from a bad URL.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        onResponse(response);
    }

    /**
     * This is empty unless a subclass overrides it, and it runs on the main thread.
     */
    public void onResponse(String response) {
    }
}
