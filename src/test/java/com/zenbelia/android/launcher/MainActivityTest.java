/*
 * Runs MainActivity as a first or later app start and checks what it leaves in the files dir, the
 * shared preferences and the lock wallpaper. It also checks where it forwards: ActivationScreen
 * before activate(), and screen 1 after it. The sw600dp qualifier, the abnamrolayout extra and the
 * simlauncher_variant global setting each select a different buttons.json. standaardlayout
 * overrides the variant setting. The last test shows that seeding never overwrites files or a lock
 * wallpaper that already exist.
 */
package com.zenbelia.android.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start seeds the files dir, sets the lock screen once and forwards. */
public class MainActivityTest extends LauncherTest {

    @Test
    public void freshStartSeedsFilesLockScreenAndForwardsToActivation() throws Exception {
        // An empty intent is a plain launch, and without activate() the forward goes to
        // ActivationScreen.
        Intent next = seed(new Intent());

        assertEquals(ActivationScreen.class.getName(), next.getComponent().getClassName());
        // The filter counts only .png files, so the JSON files seeded alongside them are left out.
        File[] pngs = app.getFilesDir().listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(45, pngs.length);
        for (File png : pngs) {
            // Each icon must decode, so an empty or truncated file fails with its name as the
            // message.
            assertNotNull(png.getName(), BitmapFactory.decodeFile(png.getPath()));
        }
        JSONArray schermen = read("schermen.json").getJSONArray("schermen");
        assertEquals(5, schermen.length());
        for (int i = 0; i < 5; i++) {
            JSONObject scherm = schermen.getJSONObject(i);
            // Screens are written in order, the i-th entry holding id i + 1.
            assertEquals(i + 1, scherm.getInt("id"));
            assertTrue(new File(app.getFilesDir(), scherm.getString("icon")).exists());
            assertTrue(new File(app.getFilesDir(), scherm.getString("background")).exists());
        }
        JSONArray buttons = buttons();
        assertEquals(26, buttons.length());
        assertTrue(has(buttons, 1, "bellen"));
        // The default set has no button for this package on screen 5; the abnamrolayout tests show
        // it being added.
        assertFalse(has(buttons, 5, "com.abnamro.nl.mobile.payments"));
        // The preference flag records that the lock screen was set, and the FLAG_LOCK bitmap shows
        // that a wallpaper was actually written.
        assertTrue(app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getBoolean("lockscreensloaded", false));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void activatedStartForwardsToScreenOne() {
        activate();
        Intent next = seed(new Intent());

        assertEquals(Screen.class.getName(), next.getComponent().getClassName());
        // Screen 1 is named through the "id" extra; 0 would only come back if the extra were
        // missing.
        assertEquals(1, next.getIntExtra("id", 0));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGetsTheTabletSet() throws Exception {
        seed(new Intent());

        JSONArray buttons = buttons();
        // Under sw600dp the tablet set is seeded: 24 buttons, with "internetintent" instead of
        // "bellen" on screen 1.
        assertEquals(24, buttons.length());
        assertFalse(has(buttons, 1, "bellen"));
        assertTrue(has(buttons, 1, "internetintent"));
        assertTrue(has(buttons, 2, "com.google.android.apps.tachyon"));
    }

    @Test
    public void abnLayoutAddsThreeButtonsOnScreenFive() throws Exception {
        seed(new Intent().putExtra("abnamrolayout", true));

        JSONArray buttons = buttons();
        // The extra adds three buttons on screen 5 to the default set: 26 + 3 = 29.
        assertEquals(29, buttons.length());
        assertTrue(has(buttons, 5, "com.abnamro.nl.mobile.payments"));
        assertTrue(has(buttons, 5, "com.microsoft.office.lync15"));
        assertTrue(has(buttons, 5, "com.microsoft.teams"));
    }

    @Test
    public void variantSettingAsksForAbnUnlessStandaardlayout() throws Exception {
        Settings.Global.putString(app.getContentResolver(), "simlauncher_variant", "abn");
        // The variant setting alone would give the 29-button set, but the standaardlayout extra
        // keeps the default 26.
        seed(new Intent().putExtra("standaardlayout", true));
        assertEquals(26, buttons().length());

        // Deleting buttons.json makes the next seed write it again;
        // secondStartKeepsFilesAndLockScreen shows that an existing file is kept.
        new File(app.getFilesDir(), "buttons.json").delete();
        seed(new Intent());
        assertEquals(29, buttons().length());
    }

    @Test
    public void secondStartKeepsFilesAndLockScreen() throws Exception {
        seed(new Intent());
        // The test swaps schermen.json, an icon and the lock wallpaper for values no seeding would
        // write, so any overwrite would show up.
        String edited = "{\"schermen\":[{\"id\":1,\"name\":\"Eigen\"}]}";
        Files.write(new File(app.getFilesDir(), "schermen.json").toPath(), edited.getBytes(StandardCharsets.UTF_8));
        File thuis = new File(app.getFilesDir(), "thuis_icon.png");
        Files.write(thuis.toPath(), new byte[] {1});
        WallpaperManager wallpaper = WallpaperManager.getInstance(app);
        Bitmap own = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        wallpaper.setBitmap(own, null, false, WallpaperManager.FLAG_LOCK);

        seed(new Intent().putExtra("abnamrolayout", true));

        assertEquals(edited, new String(Files.readAllBytes(new File(app.getFilesDir(), "schermen.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(1, thuis.length());
        // 26 rather than 29 shows the abnamrolayout extra had no effect because buttons.json
        // already existed.
        assertEquals(26, buttons().length());
        // The shadow still holds this very bitmap, so the lock screen was not set a second time.
        assertSame(own, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    private JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()), StandardCharsets.UTF_8));
    }

    /** The buttons of buttons.json; each (schermid, id) pair occurs once and each icon file exists. */
    private JSONArray buttons() throws Exception {
        JSONArray buttons = read("buttons.json").getJSONArray("buttons");
        Set<String> places = new HashSet<>();
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject button = buttons.getJSONObject(i);
            // The key is "schermid/id", e.g. screen 5 slot 3 gives "5/3"; add returns false on a
            // repeat and the test fails with that button's JSON.
            assertTrue(button.toString(), places.add(button.getInt("schermid") + "/" + button.getInt("id")));
            assertTrue(button.toString(), new File(app.getFilesDir(), button.getString("icon")).exists());
        }
        return buttons;
    }

    private static boolean has(JSONArray buttons, int schermid, String action) throws Exception {
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject button = buttons.getJSONObject(i);
            // A button matches only if both screen and action match; an empty array gives false.
            if (button.getInt("schermid") == schermid && button.getString("action").equals(action)) return true;
        }
        return false;
    }
}
