/*
 * Holds the fixed per-build settings for this app flavor: the server base address, derived storage
 * paths, broadcast action names and the log file name. Every getter is static and returns a
 * constant or a value built from the class's own constants, so nothing needs setting up first and
 * the order of calls does not matter.
 */
package arl.terminal.marinelogger;

public class FlavorSettings extends ServerFlavorSettings {
    private static final String systemDirectory = ".system";
    private static final String companyDirectory = "ARL";
    private static final String appName = "rrcr";

    /**
     * Base for both the time endpoint and the API path handed to the dependency setup; it ends
     * with a slash, so paths appended to it must not start with one.
     */
    private static final String targetServerPath = "https://ml.vendor.example/";
    private static final String freeSignUpRegisterLink = "";
    /**
     * The %s is left unfilled here, so callers must run this through String.format with a code
     * before opening it; the app name is already appended as a query value.
     */
    private static final String demoRegisterLink = "https://cloud.vendor.example/ml-plus/demo?code=%s&bo=prod&app=" + appName;

    /**
     * Built once at class load as a rooted path of company directory, upper-cased app name and
     * system directory; for example "rrcr" becomes the "RRCR" segment, giving
     * /<company>/RRCR/.system.
     */
    private static final String applicationSystemPath = "/" + companyDirectory + "/" + appName.toUpperCase() + "/" + systemDirectory;
    /**
     * Same as the application path but without the app segment, so every app under the company
     * directory can share it.
     */
    private static final String companySystemPath = "/" + companyDirectory + "/" + systemDirectory;

    /**
     * Action strings for broadcasts about sync state, authorization and API version, each
     * namespaced by the application id so they do not clash with other apps' actions.
     */
    private static final String intent_sync_in_progress = "arl.terminal.roroconditionrecorder.SYNC_IN_PROGRESS";
    private static final String intent_sync_not_synced = "arl.terminal.roroconditionrecorder.NOT_SYNCED";
    private static final String intent_sync_success = "arl.terminal.roroconditionrecorder.SYNC_SUCCESS";
    private static final String intent_sync_error = "arl.terminal.roroconditionrecorder.SYNC_ERROR";
    private static final String intent_api_version_update = "arl.terminal.roroconditionrecorder.API_VERSION_UPDATE";
    private static final String intent_unauthorized = "arl.terminal.roroconditionrecorder.INTENT_UNAUTHORIZED";
    private static final String intent_sync_invalidate = "arl.terminal.roroconditionrecorder.intents.sync.invalidate";
    private static final String log_file_name = "roroconditionrecorder.log";

    public static String getPrivacyPolicyApiUrl() {
        return "https://www.vendor.example/sites/default/files/file/Privacy.pdf";
    }

    public static String getArlTimeServerUrl() {
        // Joins the base with the time path; because the base already ends in a slash, the result
        // has no doubled separator.
        return targetServerPath + "api/mobile/time/";
    }

    public static String getApplicationSystemPath() {
        return applicationSystemPath;
    }
    public static String getApplicationDirectory() {
        // Upper-cased on each call, matching the segment used inside applicationSystemPath.
        return appName.toUpperCase();
    }
    public static String getAppName() {
        return appName;
    }

    public static String getSystemDirectory() {
        return systemDirectory;
    }

    public static String getCompanySystemPath() {
        return companySystemPath;
    }

    public static String getCompanyDirectory() {
        return companyDirectory;
    }

    public static String getServerApiPath() {
        return targetServerPath;
    }

    public static String getFreeSignUpRegisterLink() {
        return freeSignUpRegisterLink;
    }

    public static String getDemoRegisterLink() {
        return demoRegisterLink;
    }

    public static String getIntentUnauthorized() {
        return intent_unauthorized;
    }

    public static String getIntentSyncInProgress() {
        return intent_sync_in_progress;
    }

    public static String getIntentSyncNotSynced() {
        return intent_sync_not_synced;
    }

    public static String getIntentSyncSuccess() {
        return intent_sync_success;
    }

    public static String getIntentSyncError() {
        return intent_sync_error;
    }

    public static String getIntentApiVersionUpdate() {
        return intent_api_version_update;
    }

    public static String getIntentSyncInvalidate() {
        return intent_sync_invalidate;
    }

    public static String getLogFileName() {
        return log_file_name;
    }

}
