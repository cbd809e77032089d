/*
 * An immutable value holding the seven permission flags and the GPS expiry period read from one
 * settings row. SettingsDBRepository builds it and callers read it through the getters, so a
 * change in the database shows only in a new instance.
 */
package arl.terminal.marinelogger.domain.entities;

import org.joda.time.Period;

/**
 * The one row of the settings table: what the app may do, and how long a GPS fix stays valid.
 */
public class Setting {
    /**
     * This and the six booleans below are true when their stored column holds a non-zero integer.
     */
    private final boolean allowSyncToCloud;
    private final boolean allowExportToPDFOnDevice;
    private final boolean allowExportToCSVOnDevice;
    private final boolean allowExportToZipOnDevice;
    private final boolean allowMilestonesComments;
    private final boolean allowPhotoLogging;
    private final boolean enablePortCalls;
    /**
     * Parsed from ISO-8601 text, e.g. PT30M equals Period.minutes(30).
     */
    private final Period gpsDataExpirationInterval;

    /**
     * The seven booleans come by position before the period, in the same order as the repository
     * reads its columns; swapping two of them still compiles, so both lists must be kept in step.
     */
    public Setting(boolean allowSyncToCloud, boolean allowExportToPDFOnDevice, boolean allowExportToCSVOnDevice,
                   boolean allowExportToZipOnDevice, boolean allowMilestonesComments, boolean allowPhotoLogging,
                   boolean enablePortCalls, Period gpsDataExpirationInterval) {
        this.allowSyncToCloud = allowSyncToCloud;
        this.allowExportToPDFOnDevice = allowExportToPDFOnDevice;
        this.allowExportToCSVOnDevice = allowExportToCSVOnDevice;
        this.allowExportToZipOnDevice = allowExportToZipOnDevice;
        this.allowMilestonesComments = allowMilestonesComments;
        this.allowPhotoLogging = allowPhotoLogging;
        this.enablePortCalls = enablePortCalls;
        this.gpsDataExpirationInterval = gpsDataExpirationInterval;
    }

    public boolean isAllowSyncToCloud() {
        return allowSyncToCloud;
    }

    public boolean isAllowExportToPDFOnDevice() {
        return allowExportToPDFOnDevice;
    }

    public boolean isAllowExportToCSVOnDevice() {
        return allowExportToCSVOnDevice;
    }

    public boolean isAllowExportToZipOnDevice() {
        return allowExportToZipOnDevice;
    }

    public boolean isAllowMilestonesComments() {
        return allowMilestonesComments;
    }

    public boolean isAllowPhotoLogging() {
        return allowPhotoLogging;
    }

    public boolean isEnablePortCalls() {
        return enablePortCalls;
    }

    public Period getGpsDataExpirationInterval() {
        return gpsDataExpirationInterval;
    }
}
