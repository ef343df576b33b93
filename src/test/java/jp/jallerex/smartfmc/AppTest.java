/*
 * Base for the app's Robolectric tests. A @Before resets the shared singletons and captures the
 * Application for each test. serve and the @After stopServer start and stop a local
 * SettingsServer, and publish or clear its address in the system property smartfmc.api.base_url.
 * waitFor and tap drive the main looper so background work and touch handling finish before
 * assertions. A subclass must call serve before any step that reaches the network.
 */
package jp.jallerex.smartfmc;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;
import stubs.SettingsServer;

/**
 * Base of the app's Robolectric tests. Robolectric gives each test a new Application, while
 * two process-wide singletons (the view-model factory and the database) would keep the first
 * test's one: they are cleared before each test, as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected SettingsServer server;

    @Before
    public void freshProcess() throws Exception {
        // The private static sInstance of AndroidViewModelFactory is reached by reflection.
        // setAccessible is needed because the field is not public.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        SmartFmcRoomDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the settings-server stand-in on a free local port and points the app at it. */
    protected void serve(String latestVersion) throws Exception {
        // A server left from an earlier serve call in the same test is stopped first, so only one
        // runs at a time.
        stopServer();
        server = new SettingsServer(0, latestVersion);
        System.setProperty("smartfmc.api.base_url", "http://127.0.0.1:" + server.start() + "/");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        // The property is cleared even when no server ran, so one test's base URL never carries
        // into the next.
        System.clearProperty("smartfmc.api.base_url");
    }

    /** Runs the main looper until the condition holds (background work and HTTP answers post back to it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds. Each pass idles the main looper and sleeps 10 ms, giving
        // background threads time to post their results.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After the loop, one more idle and check run whether it ended by success or by timeout.
        // On timeout the assertion fails with "condition not met in time".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** A finger lifted on the view: the app's ProgressButton reacts to ACTION_UP inside its bounds. */
    protected static void tap(android.view.View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long now = android.os.SystemClock.uptimeMillis();
        // Only ACTION_UP is sent, at the view's centre on screen. For example, a 200×100 view at
        // (40, 300) gets (140, 350). Down time and event time are both now, and meta state is 0.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
