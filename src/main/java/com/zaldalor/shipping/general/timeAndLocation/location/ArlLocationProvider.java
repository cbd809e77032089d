/*
 * A builder-style provider. create takes the Context, and the three setters fill the accuracy
 * bound, update interval and expiry; start reads them, so they should all be set first. start
 * checks the fine-location permission, replays the last known GPS fix if it is young enough, then
 * registers onLocationFound for GPS updates on the main looper.
 */
package com.zaldalor.shipping.general.timeAndLocation.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Locale;

import com.zaldalor.shipping.general.timeAndLocation.ArlTimeAndLocationLoggerProvider;

import org.joda.time.Duration;

/**
 * Takes GPS fixes from LocationManager at the find interval. A fix within the trustworthy accuracy
 * bound goes to the time and location log. At start the last known fix counts only while it is
 * younger than the expiration time. Without the location permission nothing starts, and that is
 * logged.
 */
public class ArlLocationProvider {
    private final Context context;
    /**
     * Defaults to 0, so until it is set only a fix reporting 0 m accuracy passes.
     */
    private float trustworthyAccuracyBound;
    private Duration locationFindInterval;
    private Duration expirationTime;

    private ArlLocationProvider(Context context) {
        this.context = context;
    }

    public static ArlLocationProvider create(Context context) {
        return new ArlLocationProvider(context);
    }

    public ArlLocationProvider trustworthyAccuracyBound(float metres) {
        this.trustworthyAccuracyBound = metres;
        return this;
    }

    public ArlLocationProvider locationFindInterval(Duration interval) {
        this.locationFindInterval = interval;
        return this;
    }

    public ArlLocationProvider expirationTime(Duration expirationTime) {
        this.expirationTime = expirationTime;
        return this;
    }

    public void start() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ArlTimeAndLocationLoggerProvider.log("LOCATION not started: no location permission");
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The age is wall-clock now minus the fix time and must be strictly below the expiry, e.g.
        // with 10 minutes a 5-minute-old fix is replayed and a 30-minute-old one is not.
        if (lastKnown != null && System.currentTimeMillis() - lastKnown.getTime() < expirationTime.getMillis()) {
            onLocationFound(lastKnown);
        }
        // A minimum distance of 0 makes updates depend on the interval only; the listener runs on
        // the main looper whatever thread calls start.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationFindInterval.getMillis(), 0f,
                this::onLocationFound, Looper.getMainLooper());
    }

    private void onLocationFound(Location location) {
        // A fix without an accuracy is dropped; the bound is inclusive, so an accuracy equal to it
        // is logged.
        if (location.hasAccuracy() && location.getAccuracy() <= trustworthyAccuracyBound) {
            // Locale.ROOT keeps the decimal point, e.g. LOCATION 53.550000,9.990000 accuracy 10.0
            // m at the fix time in epoch millis.
            ArlTimeAndLocationLoggerProvider.log(String.format(Locale.ROOT, "LOCATION %f,%f accuracy %.1f m at %d",
                    location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime()));
        }
    }
}
