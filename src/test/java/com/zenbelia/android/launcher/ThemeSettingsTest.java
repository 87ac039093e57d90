/*
 * Tests ThemeSettings. Picking a navbar colour or a light/dark theme in a single-choice dialog
 * stores "navbarkleur" or "thema" and restarts MainActivity in a new task. A theme choice also
 * rewrites each screen's "background" in schermen.json, but only where it is one of the two
 * default gradient files, and clears the ScreensCache loaded flag. Theme turns the two preferences
 * into a style name, and every combination and fallback is checked. schermen reads the file in
 * either form: a bare array or an object holding a "schermen" array.
 */
package com.zenbelia.android.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Theme settings: navbar colour and light/dark theme, stored, backgrounds swapped, MainActivity restarted. */
public class ThemeSettingsTest extends LauncherTest {

    SharedPreferences prefs() {
        return app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    /** Picks the item at position in the latest single-choice dialog. */
    static void choose(int position) {
        // The cast is to the androidx AlertDialog and fails if the latest dialog is a platform
        // one.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, position, position);
        idle();
    }

    JSONArray schermen() throws Exception {
        String text = new String(Files.readAllBytes(new File(app.getFilesDir(), "schermen.json").toPath()));
        Object json = new org.json.JSONTokener(text).nextValue();
        // Returns the array from either {"schermen":[...]} or a bare [...], as written in
        // onlyDefaultBackgroundsSwapInEitherFileForm.
        return json instanceof JSONObject ? ((JSONObject) json).getJSONArray("schermen") : (JSONArray) json;
    }

    void assertRestartsMain() {
        // The restart is read from the application's shadow; an activity started from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void colourAndDarkThemeAreStoredAndSwapTheBackgrounds() throws Exception {
        seed(null);
        // Intents recorded earlier are cleared so that assertRestartsMain sees the one started by
        // the choice.
        shadowOf(app).clearNextStartedActivities();
        activate();
        ThemeSettings settings = Robolectric.buildActivity(ThemeSettings.class).setup().get();

        click(settings.findViewById(R.id.navbarkleur));
        // Position 2 must be stored as "groen".
        choose(2);
        assertEquals("groen", prefs().getString("navbarkleur", null));
        assertRestartsMain();

        ScreensCache.getInstance().setCacheisloaded(true);
        click(settings.findViewById(R.id.thema));
        // Position 1 is "donker"; every one of the 5 seeded screens must switch to the dark
        // gradient.
        choose(1);
        assertEquals("donker", prefs().getString("thema", null));
        JSONArray dark = schermen();
        assertEquals(5, dark.length());
        for (int i = 0; i < dark.length(); i++) {
            assertEquals("gradient_background_dark.png", dark.getJSONObject(i).getString("background"));
        }
        assertFalse(ScreensCache.getInstance().getCacheisloaded());
        assertRestartsMain();
        // Green with dark gives the style name Navbar_groen_darktheme.
        assertEquals("Navbar_groen_darktheme", new Theme(app).getTheme());

        click(settings.findViewById(R.id.thema));
        // The reopened dialog must preselect the stored theme, at position 1.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        choose(0);
        assertEquals("licht", prefs().getString("thema", null));
        JSONArray light = schermen();
        for (int i = 0; i < light.length(); i++) {
            assertEquals("gradient_background.png", light.getJSONObject(i).getString("background"));
        }
        assertRestartsMain();
    }

    @Test
    public void onlyDefaultBackgroundsSwapInEitherFileForm() throws Exception {
        // The bare-array form, with one default background and one custom background.
        File file = new File(app.getFilesDir(), "schermen.json");
        try (FileWriter out = new FileWriter(file)) {
            out.write("[{\"id\":1,\"background\":\"gradient_background.png\"},{\"id\":2,\"background\":\"eigen.png\"}]");
        }
        ThemeSettings settings = Robolectric.buildActivity(ThemeSettings.class).setup().get();
        // Only the entry with gradient_background.png changes; eigen.png stays as it is.
        settings.setScreenBackgrounds("donker");
        JSONArray schermen = schermen();
        assertEquals("gradient_background_dark.png", schermen.getJSONObject(0).getString("background"));
        assertEquals("eigen.png", schermen.getJSONObject(1).getString("background"));

        // A missing file writes nothing, but the screens are still reread on the next load.
        file.delete();
        ScreensCache.getInstance().setCacheisloaded(true);
        settings.setScreenBackgrounds("licht");
        assertFalse(file.exists());
        assertFalse(ScreensCache.getInstance().getCacheisloaded());
    }

    @Test
    public void everyColourAndThemeGivesAStyleThatExists() {
        String[] kleuren = {"blauw", "paars", "groen", "zwart", "rood", "oranje"};
        String[][] themas = {{"licht", "lighttheme"}, {"donker", "darktheme"}};
        for (String[] thema : themas) {
            for (String kleur : kleuren) {
                // For example, "rood" with "donker" must give Navbar_rood_darktheme, and a
                // non-zero getIdentifier shows that the style resource exists.
                prefs().edit().putString("navbarkleur", kleur).putString("thema", thema[0]).commit();
                String style = new Theme(app).getTheme();
                assertEquals("Navbar_" + kleur + "_" + thema[1], style);
                assertNotEquals(style, 0, app.getResources().getIdentifier(style, "style", app.getPackageName()));
            }
        }
        // Unknown values fall back to blue, and an unknown theme to the light blue style.
        prefs().edit().putString("navbarkleur", "geel").putString("thema", "donker").commit();
        assertEquals("Navbar_blauw_darktheme", new Theme(app).getTheme());
        prefs().edit().putString("navbarkleur", "rood").putString("thema", "grijs").commit();
        assertEquals("Navbar_blauw_lighttheme", new Theme(app).getTheme());
    }
}
