/*
 * Tests AppsSettings, which edits the app-list options in the shared preferences. It covers the
 * verbergrecenteapps checkbox, the aantalrecenteapps number dialog, and the toegestaneapps entry
 * that opens Apps in allowedapps mode. The checkbox value is stored only when the screen is left,
 * by the back key or by a user leave. Apps and a new AppsSettings then read that value back, so
 * each test runs these activities in sequence on the same preferences.
 */
package com.zenbelia.android.launcher;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app list settings. */
public class AppsSettingsTest extends LauncherTest {

    /**
     * The preferences file that the app code writes, so that values stored there can be checked
     * here.
     */
    SharedPreferences prefs() {
        return app.getSharedPreferences("SharedPreferences", 0);
    }

    @Test
    public void checkboxIsStoredOnBackAndOnLeaving() {
        AppsSettings settings = Robolectric.buildActivity(AppsSettings.class).setup().get();
        // Clicking the row toggles checkbox1, but nothing is stored yet.
        click(settings.findViewById(R.id.verbergrecenteapps));
        assertTrue(((CheckBox) settings.findViewById(R.id.checkbox1)).isChecked());
        assertFalse(prefs().contains("verbergrecenteapps"));
        // Both the down and the up events are dispatched, because back is handled as a full key
        // press; afterwards the value is stored and the activity is finishing.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(prefs().getBoolean("verbergrecenteapps", false));
        assertTrue(settings.isFinishing());

        Apps apps = Robolectric.buildActivity(Apps.class).setup().get();
        // Apps honours the stored value by hiding the recent list.
        assertEquals(View.GONE, apps.findViewById(R.id.meestrecentlistview).getVisibility());

        ActivityController<AppsSettings> again = Robolectric.buildActivity(AppsSettings.class).setup();
        assertTrue(((CheckBox) again.get().findViewById(R.id.checkbox1)).isChecked());
        // verbergrecenteapps2 clears the box again, and userLeaving() brings the leave hint that
        // stores false.
        click(again.get().findViewById(R.id.verbergrecenteapps2));
        again.userLeaving();
        assertFalse(prefs().getBoolean("verbergrecenteapps", true));
    }

    @Test
    public void countDialogStoresItsNumber() {
        AppsSettings settings = Robolectric.buildActivity(AppsSettings.class).setup().get();
        click(settings.findViewById(R.id.aantalrecenteapps));
        // The dialog shows the current count, 5 while nothing is stored.
        assertEquals("5", dialogText(R.id.text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("3");
        click(dialog.findViewById(R.id.toevoegen));
        assertEquals(3, prefs().getInt("aantalrecenteapps", 0));
        assertFalse(dialog.isShowing());

        click(settings.findViewById(R.id.aantalrecenteapps));
        assertEquals("3", dialogText(R.id.text));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("7");
        // annuleren closes the dialog without storing, so the 7 is dropped.
        click(dialog.findViewById(R.id.annuleren));
        assertEquals(3, prefs().getInt("aantalrecenteapps", 0));

        // An emptied field stores nothing.
        click(settings.findViewById(R.id.aantalrecenteapps));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText("");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.toevoegen));
        // An emptied field is not parsed or stored, so the count stays at 3.
        assertEquals(3, prefs().getInt("aantalrecenteapps", 0));
    }

    @Test
    public void toegestaneappsOpensAppsInAllowedappsMode() {
        AppsSettings settings = Robolectric.buildActivity(AppsSettings.class).setup().get();
        click(settings.findViewById(R.id.toegestaneapps));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Apps.class.getName(), next.getComponent().getClassName());
        // Building Apps from the very intent that was started shows that the allowedapps extra
        // reaches it and hides the recent header.
        Apps apps = Robolectric.buildActivity(Apps.class, next).setup().get();
        assertTrue(apps.allowedapps);
        assertEquals(View.GONE, apps.findViewById(R.id.meestrecentheader).getVisibility());
    }
}
