package com.zaldalor.shipping.general.timeAndLocation.time;

import android.content.Context;

import com.zaldalor.shipping.general.timeAndLocation.ArlTimeAndLocationLoggerProvider;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Takes the time from the time server: one GET of its URL on a background thread. The server's time
 * is the response's Date header; its offset from the device clock goes to the time and location log.
 * A failure is logged, never thrown.
 */
public class ArlTimeProvider {
    private static final int TIMEOUT_MILLIS = 15000;
    private String timeServerUrl;

    /**
     * The context is not needed to ask the time server.
     */
    public static ArlTimeProvider create(Context context) {
        return new ArlTimeProvider();
    }

    public ArlTimeProvider timeServerUrl(String timeServerUrl) {
        this.timeServerUrl = timeServerUrl;
        return this;
    }

    public void start() {
        Thread thread = new Thread(this::requestTime, "ArlTimeProvider");
        thread.setDaemon(true);
        thread.start();
    }

    private void requestTime() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(timeServerUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.getResponseCode();
            long serverTime = connection.getHeaderFieldDate("Date", 0);
            long offset = serverTime - System.currentTimeMillis();
            connection.disconnect();
            ArlTimeAndLocationLoggerProvider.log(serverTime == 0
                    ? String.format(Locale.ROOT, "TIME %s failed: no Date header", timeServerUrl)
                    : String.format(Locale.ROOT, "TIME %s offset %d ms", timeServerUrl, offset));
        } catch (Exception e) {
            ArlTimeAndLocationLoggerProvider.log(String.format(Locale.ROOT, "TIME %s failed: %s", timeServerUrl, e));
        }
    }
}
