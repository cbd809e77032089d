/*
 * Keeps app-wide state and starts background providers when the process starts. onCreate publishes
 * the singleton, sets up the database manager and device identity, chains a logging crash handler
 * and then starts the time and location providers. The current port call lives in memory and is
 * also written, Base64-serialized, to private preferences so it can be restored after a restart.
 * Settings are loaded lazily from the database, cached, replaced through refreshSettings and
 * cleared through resetSettings, and the feature checks all read that cache.
 */
package arl.terminal.marinelogger;

import android.app.ActivityManager;
import android.app.ForegroundServiceStartNotAllowedException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import arl.terminal.marinelogger.db.SettingsDBRepository;
import arl.terminal.marinelogger.db.source.DatabaseManager;
import arl.terminal.marinelogger.domain.entities.Milestone;
import arl.terminal.marinelogger.domain.entities.PortCall;
import arl.terminal.marinelogger.domain.entities.Setting;
import arl.terminal.marinelogger.domain.services.SettingsService;
import arl.terminal.marinelogger.infrastructure.DatabaseHelper;
import arl.terminal.marinelogger.tools.Base64Serializer;

import com.zaldalor.shipping.android.ArlApplication;
import com.zaldalor.shipping.android.ioc.ArlServiceModule;
import com.zaldalor.shipping.android.ioc.DaggerArlComponent;
import com.zaldalor.shipping.general.timeAndLocation.ArlTimeAndLocationLoggerProvider;
import com.zaldalor.shipping.general.timeAndLocation.location.ArlLocationProvider;
import com.zaldalor.shipping.general.timeAndLocation.time.ArlTimeProvider;
import com.zaldalor.shipping.general.tools.DeviceIdentity;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarineLoggerApplication extends ArlApplication {
	private static final Logger logger = LoggerFactory.getLogger(MarineLoggerApplication.class);
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MarineLoggerApplication instance;
	private PortCall currentPortCall;
	private Milestone lastLoggedMilestone;
	private boolean isNeedHistoryRefresh;
	private boolean isDemo = false;
	private Setting settings;
	/**
	 * Key under the "APPLICATION_STATE" preferences file where the serialized port call is kept.
	 */
	private static final String currentPortCallKey = "currentPortCall";
	/**
	 * Set by refreshSettings when any feature toggle changed, and read by screens that must
	 * rebuild themselves.
	 */
	private boolean isNeedToRefreshActivity = false;

	public static MarineLoggerApplication getInstance() {
		return instance;
	}

	public boolean getIsNeedHistoryRefresh() {
		return isNeedHistoryRefresh;
	}

	public void setIsNeedHistoryRefresh(boolean isNeedHistoryRefresh) {
		this.isNeedHistoryRefresh = isNeedHistoryRefresh;
	}

	/**
	 * Reads preferences only while the in-memory value is null. A missing entry is logged and null
	 * is returned; a deserialization failure is caught and logged, leaving the result null.
	 */
	public PortCall getCurrentPortCall() {

		try {
			if (currentPortCall == null) {
				SharedPreferences preferences = getApplicationContext().getSharedPreferences("APPLICATION_STATE", Context.MODE_PRIVATE);
				String currentPortCallString = preferences.getString(currentPortCallKey, null);

				if (currentPortCallString != null) {
					currentPortCall = (PortCall) Base64Serializer.fromString(currentPortCallString);
				} else {
					logger.error("Cannot get current port call");
				}

			}
		}catch (Exception ex) {
			logger.error("Cannot get current port call ", ex);
		}
			return currentPortCall;
	}

	public void setCurrentPortCall(PortCall currentPortCall) {
		try {
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("APPLICATION_STATE", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// commit writes synchronously and reports success, so a failed write is logged right
			// away.
			editor.putString(currentPortCallKey, Base64Serializer.toString(currentPortCall));
			if (!editor.commit()) {
				logger.error("Cannot set current port call");
			}
		} catch (Exception e) {
			logger.error("Cannot set current port call", e);
		}
		// The memory value is updated even when persisting fails, so this process still sees the
		// new port call but a restart may restore the old one.
		this.currentPortCall = currentPortCall;
	}

	public Milestone getLastLoggedMilestone() {
		return lastLoggedMilestone;
	}

	public void setLastLoggedMilestone(Milestone lastLoggedMilestone) {
		this.lastLoggedMilestone = lastLoggedMilestone;
	}

	public boolean getIsDemo() { return isDemo; }

	public void setIsDemo(boolean isDemo) { this.isDemo = isDemo; }

	@Override
	public void onCreate() {
		super.onCreate();
        // Published before the rest of startup so that code run from the steps below can reach the
        // application through getInstance.
        instance = this;

		DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
        // Done before startServices, which calls getSettings and so builds a settings repository.
        DatabaseManager.initializeInstance(helper);

		initializeDevice();

		// The previous handler is captured and called after logging, so the platform's normal
		// crash handling still runs.
		Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            logger.error("Global handler", throwable);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
            });

		// Creates the local broadcast singleton early; the returned instance is not kept.
		LocalBroadcastManager.getInstance(this);

		startServices();
	}

	private static void initializeDevice() {
		DeviceIdentity.initialize(FlavorSettings.getCompanySystemPath());
	}

	public void startServices(){
		String companySystemPath;

		// Newer Android versions keep the system directory in app-specific external storage
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			File filePath = getApplicationContext().getExternalFilesDir("");

			companySystemPath = String.format(Locale.ROOT, "%1$s%2$s%3$s", filePath, File.separator, FlavorSettings.getSystemDirectory());
		} else {
			companySystemPath = FlavorSettings.getApplicationSystemPath();
		}

        try {
            ArlTimeAndLocationLoggerProvider.initialize(companySystemPath);
            ArlTimeProvider.create(this).timeServerUrl(FlavorSettings.getArlTimeServerUrl()).start();

            Setting settings = getSettings();
            // With no stored settings GPS data expires after two hours; otherwise the interval
            // from settings is used.
            Duration gpsTimeout = settings == null
                ? Duration.standardHours(2)
                : settings.getGpsDataExpirationInterval().toStandardDuration();
            ArlLocationProvider.create(this).trustworthyAccuracyBound(25f)
                .locationFindInterval(Duration.standardMinutes(5))
                .expirationTime(gpsTimeout)
                .start();

        }catch(ForegroundServiceStartNotAllowedException exc) {
            exc.printStackTrace();
        }
	}

	@Override
	protected void initialize() {
		// Builds the dependency component against the flavor's server API path.
		this.arlComponent = DaggerArlComponent.builder()
				.arlServiceModule(new ArlServiceModule(FlavorSettings.getServerApiPath(), this)).build();
	}

	public void reset(){
		// Clears the port call both in memory and in preferences.
		setCurrentPortCall(null);
	}

	/**
	 * A null result from the service is not cached, so every later call queries the database again
	 * until settings exist.
	 */
	public Setting getSettings() {
		if (settings != null) {
			return settings;
		}

		SettingsDBRepository<Setting> settingsDBRepository = new SettingsDBRepository<>();
		SettingsService settingsService = new SettingsService(settingsDBRepository);
		this.settings = settingsService.getSettings();

		return this.settings;
	}

	public void resetSettings() {
		this.settings = null;
	}

	/**
	 * Compares seven feature toggles between the cached and new settings before replacing the
	 * cache; the cache must already hold settings, or the first comparison throws a
	 * NullPointerException.
	 */
	public void refreshSettings(Setting newSettings) {
		isNeedToRefreshActivity = false;

		if(this.settings.isAllowSyncToCloud() != newSettings.isAllowSyncToCloud() ||
				this.settings.isAllowExportToPDFOnDevice() != newSettings.isAllowExportToPDFOnDevice() ||
				this.settings.isAllowMilestonesComments() != newSettings.isAllowMilestonesComments() ||
				this.settings.isAllowPhotoLogging() != newSettings.isAllowPhotoLogging() ||
				this.settings.isEnablePortCalls() != newSettings.isEnablePortCalls() ||
				this.settings.isAllowExportToCSVOnDevice() != newSettings.isAllowExportToCSVOnDevice() ||
				this.settings.isAllowExportToZipOnDevice() != newSettings.isAllowExportToZipOnDevice())

			isNeedToRefreshActivity = true;
		else
			isNeedToRefreshActivity = false;

		this.settings = newSettings;
	}

	public boolean isFreeVersion() {

		// With no settings the app counts as free; otherwise it is free exactly when cloud sync is
		// off.
		Setting set = getSettings();

		if(set == null) {
			return true;
		}else {
			return !set.isAllowSyncToCloud();
		}
	}

	public boolean isEnablePortCalls() {
		Setting set = getSettings();

		// Port calls default to enabled when no settings exist, unlike the export checks below,
		// which default to disabled.
		if(set == null) {
			return true;
		}else {
			return set.isEnablePortCalls();
		}
	}

	public boolean isAllowExportToPDF() {
		Setting set = getSettings();

		if(set == null) {
			return false;
		}else {
			return set.isAllowExportToPDFOnDevice();
		}
	}

	public boolean isAllowExportToCSV() {
		Setting set = getSettings();

		if(set == null) {
			return false;
		}else {
			return set.isAllowExportToCSVOnDevice();
		}
	}

	public boolean isAllowExportToZip() {
		Setting set = getSettings();

		if(set == null) {
			return false;
		}else {
			return set.isAllowExportToZipOnDevice();
		}
	}

	public boolean isNeedToRefreshActivity() {
		return isNeedToRefreshActivity;
	}

	public void resetIsNeedToRefreshActivity() {
		isNeedToRefreshActivity = false;
	}


	public boolean isAppInForeground(Context context) {
		// Scans running processes for one named after the package with foreground importance; a
		// null process list, or no such process, yields false.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		if (runningAppProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
			if (processInfo.processName.equals(context.getPackageName())
					&& processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

}
