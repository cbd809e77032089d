/*
 * Robolectric tests of MarineLoggerApplication state. The current port call must survive a
 * simulated process restart until reset. The foreground check must follow the importance of the
 * package's process as the ActivityManager shadow reports it.
 */
package arl.terminal.marinelogger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import arl.terminal.marinelogger.domain.entities.PortCall;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    /**
     * The running application under Robolectric, which StartTest shows getInstance returns.
     */
    private final MarineLoggerApplication app = MarineLoggerApplication.getInstance();

    /** What a new process sees: the in-memory port call is gone, SharedPreferences stay. */
    private void forgetInMemoryState() throws Exception {
        // Reflection nulls the private field currentPortCall, so the next read must come from
        // stored state; renaming the field makes this throw NoSuchFieldException.
        Field field = MarineLoggerApplication.class.getDeclaredField("currentPortCall");
        field.setAccessible(true);
        field.set(app, null);
    }

    @Test
    public void currentPortCallOutlivesTheProcessUntilReset() throws Exception {
        PortCall portCall = new PortCall();
        app.setCurrentPortCall(portCall);
        forgetInMemoryState();

        PortCall restored = app.getCurrentPortCall();
        assertNotNull(restored);
        // A different object proves the port call was rebuilt from storage rather than handed back
        // from memory.
        assertNotSame(portCall, restored);

        app.reset();
        // Memory is cleared again after reset, so null shows that reset also removed the stored
        // copy.
        forgetInMemoryState();
        assertNull(app.getCurrentPortCall());
    }

    @Test
    public void inForegroundOnlyWithAForegroundProcessOfThePackage() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A process named after the package, with pid 1 and no package list.
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);

        process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        assertTrue(app.isAppInForeground(app));

        // Only the importance changes; the list given to the shadow still holds this same object.
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertFalse(app.isAppInForeground(app));
    }
}
