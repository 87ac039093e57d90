/*
 * Tests that SecuritySettings stores the pincode under "pincodeinstellingenscherm" in the
 * "SharedPreferences" file and that Screen's gear then asks for it. They also check that
 * confirming an empty entry lets the gear open the menu directly and that cancelling keeps the
 * stored value. The enter helper drives the pincode dialog, and stored reads the preference,
 * giving null when none is set.
 */
package com.zenbelia.android.launcher;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** The pincode set in SecuritySettings guards Screen's gear. */
public class SecuritySettingsTest extends LauncherTest {

    /** Taps the entry, types the pincode and taps the given button of the dialog. */
    static void enter(SecuritySettings security, String pincode, int button) {
        click(security.findViewById(R.id.pincode));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText(pincode);
        click(dialog.findViewById(button));
    }

    String stored() {
        return app.getSharedPreferences("SharedPreferences", 0).getString("pincodeinstellingenscherm", null);
    }

    @Test
    public void pincodeGuardsGearAndClearedOneOpensMenuAtOnce() {
        seed(null);
        activate();
        SettingsMenu menu = Robolectric.buildActivity(SettingsMenu.class).setup().get();
        click(menu.findViewById(R.id.beveiligingsinstellingen));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SecuritySettings.class.getName(), next.getComponent().getClassName());
        // SecuritySettings is built from the exact intent the menu started.
        SecuritySettings security = Robolectric.buildActivity(SecuritySettings.class, next).setup().get();
        enter(security, "1234", R.id.oke);
        assertEquals("1234", stored());

        Screen screen = startScreen(1);
        click(screen.findViewById(R.id.settings));
        Dialog asked = ShadowDialog.getLatestDialog();
        ((EditText) asked.findViewById(R.id.text)).setText("1234");
        click(asked.findViewById(R.id.oke));
        Dialog settings = ShadowDialog.getLatestDialog();
        assertNotNull(settings.findViewById(R.id.voorkeuren));

        // An empty entry confirmed with oke clears the code: the gear then opens a new dialog,
        // different from cleared, with voorkeuren in it and no question asked first.
        enter(security, "", R.id.oke);
        Dialog cleared = ShadowDialog.getLatestDialog();
        click(screen.findViewById(R.id.settings));
        assertNotSame(cleared, ShadowDialog.getLatestDialog());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.voorkeuren));
    }

    @Test
    public void cancelKeepsThePincode() {
        // Only activate is called, without seed; this test only reads the stored preference.
        activate();
        SecuritySettings security = Robolectric.buildActivity(SecuritySettings.class).setup().get();
        enter(security, "1234", R.id.oke);
        // Typing 9999 and tapping annuleren must leave "1234" stored.
        enter(security, "9999", R.id.annuleren);
        assertEquals("1234", stored());
    }
}
