/*
 * Tests of SettingsMenu. Each entry must start its own activity, and the version line must show
 * BuildConfig.VERSION_NAME and open the app's store page. The reset dialog must delete the layout
 * files, undo the theme and cache flags, and restart MainActivity with an extra that names the
 * chosen layout. The SOS and phone entries must start their companion apps, or those apps' store
 * pages. menu() builds a fresh activity, clickAndNext taps a view and returns the intent it
 * started, and buttonCount counts the "buttons" array in buttons.json, which measures which layout
 * was seeded.
 */
package com.zenbelia.android.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preferences menu. */
public class SettingsMenuTest extends LauncherTest {

    SettingsMenu menu() {
        return Robolectric.buildActivity(SettingsMenu.class).setup().get();
    }

    Intent clickAndNext(SettingsMenu menu, int id) {
        click(menu.findViewById(id));
        // getNextStartedActivity removes the intent it returns, so each call gives the next one,
        // and null once none are left.
        return shadowOf(menu).getNextStartedActivity();
    }

    int buttonCount() throws Exception {
        String json = new String(Files.readAllBytes(new File(app.getFilesDir(), "buttons.json").toPath()));
        // Throws if buttons.json is missing or has no "buttons" array, so call it only after
        // seeding.
        return new JSONObject(json).getJSONArray("buttons").length();
    }

    @Test
    public void entriesStartTheirScreensAndTheVersionLineShows() {
        SettingsMenu menu = menu();
        int[] ids = {R.id.scherminstellingen, R.id.beveiligingsinstellingen, R.id.themainstellingen,
                R.id.toegankelijkheidinstellingen, R.id.applijstinstellingen};
        Class<?>[] screens = {AddScreen.class, SecuritySettings.class, ThemeSettings.class,
                AccessibilitySettings.class, AppsSettings.class};
        // ids and screens are parallel arrays: entry ids[i] must start screens[i].
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), clickAndNext(menu, ids[i]).getComponent().getClassName());
        }
        TextView version = menu.findViewById(R.id.versienummer);
        // Only the suffix after the last space is checked, so the wording before the version can
        // change.
        assertTrue(version.getText().toString().endsWith(" " + BuildConfig.VERSION_NAME));
        assertEquals(Uri.parse("market://details?id=com.zenbelia.android.launcher"), clickAndNext(menu, R.id.versienummer).getData());
    }

    /** Chooses the reset dialog's entry (-1 keeps the preselected one) and confirms it. */
    Intent reset(SettingsMenu menu, int choice) {
        click(menu.findViewById(R.id.herstel));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both choice; -1 skips the click so that the preselected entry is
        // confirmed.
        if (choice >= 0) {
            dialog.getListView().performItemClick(null, choice, choice);
        }
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming must finish the menu before the restart intent is read.
        assertTrue(menu.isFinishing());
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void resetDeletesTheFilesAndRestartsWithTheChosenLayout() throws Exception {
        // Seeding with an empty intent lays down the standard layout, whose button count is the
        // baseline.
        seed(new Intent());
        int standard = buttonCount();
        // A dark theme and two loaded caches are set so that the reset has all three to undo.
        app.getSharedPreferences("SharedPreferences", 0).edit().putString("thema", "donker").commit();
        ButtonsCache.getInstance().setCacheisloaded(true);
        ScreensCache.getInstance().setCacheisloaded(true);

        Intent restart = reset(menu(), -1);
        assertFalse(new File(app.getFilesDir(), "buttons.json").exists());
        assertFalse(new File(app.getFilesDir(), "schermen.json").exists());
        assertFalse(ButtonsCache.getInstance().getCacheisloaded());
        assertFalse(ScreensCache.getInstance().getCacheisloaded());
        assertEquals("licht", app.getSharedPreferences("SharedPreferences", 0).getString("thema", ""));
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("standaardlayout", false));
        // Seeding with the restart intent rebuilds the layout that its extra names; the standard
        // one gives the baseline count again.
        seed(restart);
        assertEquals(standard, buttonCount());

        // Entry 1 sets "abnamrolayout"; seeding it gives three more buttons, so a baseline of N
        // becomes N + 3, and it writes schermen.json again.
        restart = reset(menu(), 1);
        assertTrue(restart.getBooleanExtra("abnamrolayout", false));
        assertFalse(new File(app.getFilesDir(), "buttons.json").exists());
        seed(restart);
        assertEquals(standard + 3, buttonCount());
        assertTrue(new File(app.getFilesDir(), "schermen.json").exists());
    }

    @Test
    public void sosAndPhoneStartTheirAppsOrTheStorePage() {
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so the store needs the filter below.
        shadowOf(app).checkActivities(true);
        AppsTest.install("com.android.vending", "Store", 1);
        // The filter lets the store component resolve VIEW intents for market: URIs in the default
        // category.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        market.addCategory(Intent.CATEGORY_DEFAULT);
        // addIntentFilterForActivity declares a checked exception, which is wrapped so the test
        // method need not declare it.
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.android.vending", "com.android.vending.Main"), market);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        SettingsMenu menu = menu();
        // With neither companion app installed, both entries open their store pages.
        assertEquals(Uri.parse("market://details?id=com.zenbelia.android.simsos"), clickAndNext(menu, R.id.sosinstellingen).getData());
        assertEquals(Uri.parse("market://details?id=com.zenbelia.android.dialer"), clickAndNext(menu, R.id.telefooninstellingen).getData());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Once SimSOS is installed with an SOSSettings activity, the entry starts that component
        // directly.
        AppsTest.install("com.zenbelia.android.simsos", "SimSOS", 1);
        ComponentName sos = new ComponentName("com.zenbelia.android.simsos", "com.zenbelia.android.simsos.SOSSettings");
        pm.addActivityIfNotPresent(sos);
        assertEquals(sos, clickAndNext(menu, R.id.sosinstellingen).getComponent());

        // With 9 as the third install argument, the phone entry shows a dialog titled "Oude versie
        // SimTelefoon"; with 10 it starts PhoneSettings.
        AppsTest.install("com.zenbelia.android.dialer", "SimTelefoon", 9);
        click(menu.findViewById(R.id.telefooninstellingen));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Oude versie SimTelefoon", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        AppsTest.install("com.zenbelia.android.dialer", "SimTelefoon", 10);
        ComponentName phone = new ComponentName("com.zenbelia.android.dialer", "com.zenbelia.android.dialer.PhoneSettings");
        pm.addActivityIfNotPresent(phone);
        assertEquals(phone, clickAndNext(menu, R.id.telefooninstellingen).getComponent());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletHidesSosAndPhoneEntries() {
        // On sw600dp, both entries are GONE.
        SettingsMenu menu = menu();
        assertEquals(View.GONE, menu.findViewById(R.id.sosinstellingen).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.telefooninstellingen).getVisibility());
    }
}
