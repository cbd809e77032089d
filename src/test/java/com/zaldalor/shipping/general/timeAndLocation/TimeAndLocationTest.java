/*
 * Robolectric tests that read the time and location log file back. The time provider must log an
 * offset from a local HTTP server and a failure for a closed port. The location provider must log
 * only fixes within its accuracy bound, and a last known fix counts only while younger than the
 * settings expiry. Log checks poll because the time provider writes from its own thread.
 */
package com.zaldalor.shipping.general.timeAndLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import arl.terminal.marinelogger.MarineLoggerApplication;
import arl.terminal.marinelogger.db.source.DatabaseManager;

import com.sun.net.httpserver.HttpServer;
import com.zaldalor.shipping.general.timeAndLocation.time.ArlTimeProvider;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeAndLocationTest {
    private final MarineLoggerApplication app = MarineLoggerApplication.getInstance();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * Reads the whole log that the application's start set up under its external files folder.
     */
    private String log() throws Exception {
        File file = new File(app.getExternalFilesDir(""), ".system/timeAndLocation.log");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, and returns the first line starting with
     * the given text; the dot stops at the line end.
     */
    private String awaitLogLine(String start) throws Exception {
        Pattern line = Pattern.compile(Pattern.quote(start) + ".*");
        for (int i = 0; i < 100; i++) {
            Matcher matcher = line.matcher(log());
            if (matcher.find()) {
                return matcher.group();
            }
            Thread.sleep(100);
        }
        // The message carries the whole log to show what was written instead.
        throw new AssertionError("no line " + start + " in the log:\n" + log());
    }

    /**
     * A GPS fix at fixed coordinates whose time lies ageMillis in the past, so start measures that
     * age against the wall clock.
     */
    private static Location fix(float accuracy, long ageMillis) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(53.55);
        location.setLongitude(9.99);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis() - ageMillis);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void timeServerOffsetIsLogged() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Status 204 with length -1 sends no body; the provider only needs the Date header
            // that the server adds itself.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/mobile/time/";
            ArlTimeProvider.create(app).timeServerUrl(url).start();
            String line = awaitLogLine("TIME " + url + " offset ");
            // Takes the signed number between offset and ms; the Date header has whole-second
            // precision, so a small offset is expected, here under five seconds.
            long offset = Long.parseLong(line.replaceAll(".* offset (-?\\d+) ms", "$1"));
            assertTrue(line, Math.abs(offset) < 5000);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableTimeServerIsLogged() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, leaving a port where the connection is refused
        // and a failed line is logged.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + closedPort + "/";
        ArlTimeProvider.create(app).timeServerUrl(url).start();
        awaitLogLine("TIME " + url + " failed: ");
    }

    @Test
    public void gpsFixesWithinTheBoundAreLogged() throws Exception {
        // The start during application creation had no permission and logged that.
        assertTrue(log(), log().contains("LOCATION not started"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Starts again, now with the permission, so GPS updates are registered.
        app.startServices();

        // An accuracy of 100 m lies outside the bound, so nothing is logged.
        shadowOf(locationManager).simulateLocation(fix(100f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(log().contains("LOCATION 53.55"));

        // The next fix is asked for one find interval later.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        shadowOf(locationManager).simulateLocation(fix(10f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Splitting on the line counts its occurrences: exactly one, in the format with six
        // decimals for the coordinates and one for the accuracy.
        assertEquals(log(), 1, log().split("LOCATION 53.550000,9.990000 accuracy 10.0 m").length - 1);
    }

    @Test
    public void lastKnownFixCountsOnlyWithinTheSettingsExpiry() throws Exception {
        // A settings row with a ten-minute expiry for last known fixes.
        DatabaseManager.getInstance().openDatabase().execSQL(
                "INSERT INTO settings (gpsDataExpirationInterval) VALUES (?)", new Object[]{"PT10M"});
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // The fix is thirty minutes old, beyond ten minutes, so start does not replay it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10f, 30 * 60 * 1000));
        app.startServices();
        assertFalse(log().contains("LOCATION 53.55"));

        // The fix is five minutes old, within ten, so the second start logs it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10f, 5 * 60 * 1000));
        app.startServices();
        assertTrue(log().contains("LOCATION 53.55"));
    }
}
