/*
 * Shared Robolectric base for the launcher's tests. Before each test it writes a fixed ANDROID_ID
 * and clears the loaded flags of the app's singletons. After each test it clears them again and
 * stops the refresh threads of every Screen it started, so no test inherits another's state.
 * Subclasses start activities through seed() and screenController(), and drive the UI with click()
 * and idle().
 */
package com.zenbelia.android.launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a device with an ANDROID_ID and the app's process-wide singletons reset
 * around each test. Tests begin behind the licence check through activate().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTest {
    /**
     * Written into Settings.Secure before each test, so every run reads the same device id.
     */
    static final String ANDROID_ID = "9774d56d682e549c";
    Application app;
    /**
     * Every Screen started through screenController(), kept so endScreens() can stop its threads.
     */
    final List<Screen> screens = new ArrayList<>();

    @Before
    public void freshDevice() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Running the reset here as well as after each test means a test starts clean even if the
        // flags were left set before it.
        resetSingletons();
    }

    /** Screen 1's refresh threads end only once stopthreads is set and they are interrupted. */
    @After
    public void endScreens() throws InterruptedException {
        for (Screen screen : screens) {
            screen.stopthreads = true;
            screen.stopThreads();
            // Each join waits at most two seconds, so a thread that does not stop cannot hang the
            // suite.
            screen.timeThread.join(2000);
            screen.wifiThread.join(2000);
            screen.batteryThread.join(2000);
        }
    }

    @After
    public void resetSingletons() {
        Activation.getInstance().isactivated = false;
        ScreensCache.getInstance().setCacheisloaded(false);
        ButtonsCache.getInstance().setCacheisloaded(false);
        AppsCache.getInstance().setCacheisloaded(false);
    }

    /** Passes the licence check as a right code would, only in the test's own process. */
    void activate() {
        Activation.getInstance().isactivated = true;
    }

    /** Runs MainActivity as the app starts and returns the intent that it forwarded with. */
    Intent seed(Intent intent) {
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Returns null if MainActivity started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Starts Screen as the app does, on a device that holds its sticky battery broadcast. */
    Screen startScreen(Intent intent) {
        return screenController(intent).get();
    }

    ActivityController<Screen> screenController(Intent intent) {
        // Sent before the activity is built so that a receiver registered for the sticky battery
        // action gets it at once; level 180 on scale 200 is a ratio of 0.9.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 180).putExtra(BatteryManager.EXTRA_SCALE, 200));
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class, intent).setup();
        screens.add(controller.get());
        return controller;
    }

    Screen startScreen(int id) {
        return startScreen(new Intent(app, Screen.class).putExtra("id", id));
    }

    static void idle() {
        // Runs the main looper's queued tasks, so work posted by a click or a start has taken
        // effect before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** The text of the view with this id in the latest dialog. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Throws if no dialog has been shown or if the view is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
