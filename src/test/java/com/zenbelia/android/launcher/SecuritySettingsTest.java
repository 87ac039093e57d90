package com.zenbelia.android.launcher;

import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the pincode set in SecuritySettings guards Screen's gear (job 6). */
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
    public void pincodeGuardsGearAndClearedOneOpensMenuAtOnce() throws Exception {
        seed(null);
        activate();
        SettingsMenu menu = Robolectric.buildActivity(SettingsMenu.class).setup().get();
        click(menu.findViewById(R.id.beveiligingsinstellingen));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(SecuritySettings.class.getName(), next.getComponent().getClassName());
        SecuritySettings security = Robolectric.buildActivity(SecuritySettings.class, next).setup().get();
        enter(security, "1234", R.id.oke);
        assertEquals("1234", stored());

        // A device always holds the sticky battery broadcast that screen 1 reads.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Screen screen = Robolectric.buildActivity(Screen.class, new Intent(app, Screen.class).putExtra("id", 1)).setup().get();
        try {
            click(screen.findViewById(R.id.settings));
            Dialog asked = ShadowDialog.getLatestDialog();
            ((EditText) asked.findViewById(R.id.text)).setText("1234");
            click(asked.findViewById(R.id.oke));
            Dialog settings = ShadowDialog.getLatestDialog();
            assertNotNull(settings.findViewById(R.id.voorkeuren));

            enter(security, "", R.id.oke);
            Dialog cleared = ShadowDialog.getLatestDialog();
            click(screen.findViewById(R.id.settings));
            assertNotSame(cleared, ShadowDialog.getLatestDialog());
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.voorkeuren));
        } finally {
            // stopThreads only interrupts; the loops end once stopthreads is set as well.
            screen.stopthreads = true;
            screen.stopThreads();
            screen.thread.join(2000);
            screen.thread2.join(2000);
            screen.thread3.join(2000);
        }
    }

    @Test
    public void cancelKeepsThePincode() {
        activate();
        SecuritySettings security = Robolectric.buildActivity(SecuritySettings.class).setup().get();
        enter(security, "1234", R.id.oke);
        enter(security, "9999", R.id.annuleren);
        assertEquals("1234", stored());
    }
}
