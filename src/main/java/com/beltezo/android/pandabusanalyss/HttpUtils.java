/*
 * Sends analytics reports as URL-encoded form POSTs. Each public method builds a form from the
 * channel, version name and device id from BeltezoAnalyssConfig. It then passes the form to post,
 * which sends it and checks the reply. Any failure surfaces as a PandaAnalysisException.
 */
package com.beltezo.android.pandabusanalyss;

import android.net.Uri;

import com.beltezo.android.pandabusanalyss.exception.PandaAnalysisException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The analytics server's reports, sent as forms with the channel, the app's version and the
 * device id. The server's address is the setting analytics.server.
 */
public class HttpUtils {

    /** Reports a launch of the app. */
    public static void uploadLaunch(String channel, String versionName) throws PandaAnalysisException {
        // A blocking network call, so it must run off the main thread.
        post("/analysis/launch", form(channel, versionName));
    }

    /** Reports a shown splash screen of the given type. */
    public static void showSplash(String channel, String versionName, int type) throws PandaAnalysisException {
        // The type is appended as another form field after the shared ones.
        post("/analysis/splash", form(channel, versionName) + "&type=" + type);
    }

    private static String form(String channel, String versionName) {
        // A null channel is sent as an empty value; every value is percent-encoded.
        return "channel=" + Uri.encode(channel == null ? "" : channel) + "&versionName=" + Uri.encode(versionName)
                + "&deviceId=" + Uri.encode(BeltezoAnalyssConfig.getDeviceId());
    }

    /** Sends the form; a failure, or an answer whose code is not 0, throws with the reason. */
    private static void post(String path, String form) throws PandaAnalysisException {
        HttpURLConnection connection = null;
        try {
            // The base address comes from the system property, or the built-in default when it is
            // unset.
            connection = (HttpURLConnection) new URL(System.getProperty("analytics.server", "http://analytics.example") + path).openConnection();
            // Connecting and reading each give up after 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Enabling output makes this a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200 throws with the code in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new PandaAnalysisException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads until read returns -1, then decodes the whole body as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The reply must be a JSON object with an integer code. A missing field or invalid
            // JSON throws a runtime exception, which the catch below wraps.
            JsonObject answer = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            if (answer.get("code").getAsInt() != 0) {
                throw new PandaAnalysisException(answer.get("msg").getAsString());
            }
        } catch (IOException | RuntimeException e) {
            // Only I/O and runtime exceptions are wrapped here, using their toString. The
            // PandaAnalysisException thrown above passes through unchanged.
            throw new PandaAnalysisException(String.valueOf(e));
        } finally {
            if (connection != null) {
                // The connection is released on every path.
                connection.disconnect();
            }
        }
    }
}
