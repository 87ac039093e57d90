/*
 * Drives AccessibilitySettings under Robolectric, using LauncherTest's app, activate and click.
 * The first test taps every label in LABELS, leaves the screen and expects every key in KEYS
 * stored as true and the FloatingButton service started. It then reopens the screen, unticks one
 * box and expects it stopped. The second test covers asking for the overlay permission, with a
 * granted and a refused outcome. The third checks that a tablet hides the vibration option.
 */
package com.zenbelia.android.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accessibility settings: six checkboxes saved on leave, overlay permission asked, FloatingButton started/stopped. */
public class AccessibilitySettingsTest extends LauncherTest {
    /**
     * Preference keys the settings screen writes; every one must be true after the first test's
     * taps.
     */
    static final String[] KEYS = {"trilfunctie", "notificatiebar", "dagdeel", "slechtziendenklok", "analogeklok", "zwevendeknop"};
    /**
     * Views tapped in the first test, one per option.
     */
    static final int[] LABELS = {R.id.trilfunctie, R.id.notificationbar2, R.id.dagdeel1, R.id.klok2, R.id.analogeklok1, R.id.zwevendeknop2};

    /**
     * Opened on every call, so each assertion sees what the activity has just saved.
     */
    SharedPreferences prefs() {
        return app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void boxesAreSavedOnLeaveAndTheFloatingButtonFollowsTheLastOne() {
        // With overlay drawing allowed, ticking the floating button starts no permission request.
        ShadowSettings.setCanDrawOverlays(true);
        activate();
        AccessibilitySettings settings = Robolectric.buildActivity(AccessibilitySettings.class).setup().get();
        for (int label : LABELS) {
            click(settings.findViewById(label));
        }
        // Leaving with Back both finishes the screen and saves the boxes.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        for (String key : KEYS) {
            assertTrue(key, prefs().getBoolean(key, false));
        }
        // getNextStartedService removes and returns the oldest recorded service start.
        assertEquals(FloatingButton.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Opened again, the boxes show what was stored; leaving with Home saves the unticked button.
        ActivityController<AccessibilitySettings> again = Robolectric.buildActivity(AccessibilitySettings.class).setup();
        int[] boxes = {R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4, R.id.checkbox5, R.id.checkbox6};
        for (int box : boxes) {
            assertTrue(checked(again.get(), box));
        }
        click(again.get().findViewById(R.id.zwevendeknop1));
        // Simulates leaving with Home, which must save just as Back does.
        again.userLeaving();
        // Only the unticked key changes. The others stay as stored before, as the dagdeel check
        // shows.
        assertFalse(prefs().getBoolean("zwevendeknop", true));
        assertTrue(prefs().getBoolean("dagdeel", false));
        assertEquals(FloatingButton.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionItIsAskedBeforeTheBoxIsTicked() {
        ShadowSettings.setCanDrawOverlays(false);
        // The controller is kept so that userLeaving can be called on this same activity.
        ActivityController<AccessibilitySettings> controller = Robolectric.buildActivity(AccessibilitySettings.class).setup();
        AccessibilitySettings settings = controller.get();
        click(settings.findViewById(R.id.zwevendeknop2));
        // The box stays unticked until the permission result arrives.
        assertFalse(checked(settings, R.id.checkbox6));
        Intent ask = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), ask.getData());
        // Android tells the screen that the user leaves it unless the start says otherwise.
        if ((ask.getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) == 0) {
            controller.userLeaving();
        }
        assertFalse(settings.isFinishing());

        // Granted: the box is ticked.
        ShadowSettings.setCanDrawOverlays(true);
        // receiveResult delivers the result to the activity as a finished startActivityForResult.
        shadowOf(settings).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(checked(settings, R.id.checkbox6));

        // Refused: the settings screen closes.
        ShadowSettings.setCanDrawOverlays(false);
        AccessibilitySettings refused = Robolectric.buildActivity(AccessibilitySettings.class).setup().get();
        click(refused.findViewById(R.id.zwevendeknop1));
        // The refused result is sent for the request the tap just started.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        // No service start was recorded anywhere in this test.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletHidesTheVibrationOption() {
        AccessibilitySettings settings = Robolectric.buildActivity(AccessibilitySettings.class).setup().get();
        // isShown is false when the view or any of its parents is not visible.
        assertFalse(settings.findViewById(R.id.checkbox1).isShown());
        assertFalse(settings.findViewById(R.id.trilfunctie).isShown());
    }
}
