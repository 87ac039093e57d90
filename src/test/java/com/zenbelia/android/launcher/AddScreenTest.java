/*
 * Exercises AddScreen, the list of screens, in the two modes chosen by the pick_screen extra. In
 * edit mode, adding a screen writes schermen.json and tapping a row opens EditButtons. In pick
 * mode, a tap finishes with the screen's id and an icon file. start() seeds the data and activates
 * before it builds the activity. The static helpers tap and add are reused by EditButtonsTest.
 * Each click or tap is followed by idle(), so posted work finishes before the assertions run.
 */
package com.zenbelia.android.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen list. */
public class AddScreenTest extends LauncherTest {

    AddScreen start(boolean pick) {
        // seed and activate must come before buildActivity, because the list shows the seeded
        // screens as soon as the activity is created.
        seed(null);
        activate();
        Intent intent = new Intent(app, AddScreen.class).putExtra("pick_screen", pick);
        return Robolectric.buildActivity(AddScreen.class, intent).setup().get();
    }

    static void tap(AddScreen screen, int position) {
        shadowOf((ListView) screen.findViewById(R.id.schermenList)).performItemClick(position);
        idle();
    }

    /** Adds a screen through the dialogs: the name, then the count at this position. */
    static void add(AddScreen screen, String name, int count) {
        // Opens the name dialog; the text field and the toevoegen button are looked up in
        // whichever dialog is newest.
        click(screen.findViewById(R.id.schermtoevoegen));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText(name);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.toevoegen));
        // A negative count stops after the name dialog. Otherwise the count list's entry at that
        // index is clicked: in these tests, index 2 gives layoutbuttons 8 and index 0 gives 1.
        if (count >= 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, count, count);
            idle();
        }
    }

    /** The name that this row shows; the row must show an icon too. */
    static String row(ListView list, int position) {
        // getView with a null convertView builds a fresh row, so the check does not depend on what
        // the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        TextView icon = row.findViewById(R.id.icon);
        // The icon is the left compound drawable of R.id.icon; it must be a BitmapDrawable with a
        // bitmap, or the cast or the assertion fails.
        assertNotNull(((BitmapDrawable) icon.getCompoundDrawables()[0]).getBitmap());
        return ((TextView) row.findViewById(R.id.text1)).getText().toString();
    }

    JSONArray schermen() throws Exception {
        // Rereads the file on every call, so the assertions see what was written last.
        return new JSONArray(new String(Files.readAllBytes(new File(app.getFilesDir(), "schermen.json").toPath())));
    }

    @Test
    public void listsScreensAddsOneAndOpensEditButtons() throws Exception {
        AddScreen screen = start(false);
        ListView list = screen.findViewById(R.id.schermenList);
        assertEquals(5, list.getAdapter().getCount());
        String[] names = {"Thuis", "Communicatie", "Simcoach", "Media", "Kantoor"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], row(list, i));
        }

        // Screen 2 fills the screens cache; the add must mark it unloaded so that screen 6 is found.
        startScreen(2);
        assertTrue(ScreensCache.getInstance().getCacheisloaded());
        add(screen, "Familie", 2);
        // The new screen is entry 5 of the array and gets id 6, one past the five seeded ones,
        // with the default icon and background.
        JSONObject scherm = schermen().getJSONObject(5);
        assertEquals(6, scherm.getInt("id"));
        assertEquals("Familie", scherm.getString("name"));
        assertEquals("standaard_schermicon.png", scherm.getString("icon"));
        assertEquals("gradient_background.png", scherm.getString("background"));
        assertEquals(8, scherm.getInt("layoutbuttons"));
        assertFalse(ScreensCache.getInstance().getCacheisloaded());
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Familie", row(list, 5));
        // Screen 6 opens with an R.id.button8, which matches layoutbuttons 8.
        assertNotNull(startScreen(6).findViewById(R.id.button8));

        // Tapping the new row passes its id, name, background and layoutbuttons to EditButtons as
        // extras.
        tap(screen, 5);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditButtons.class.getName(), edit.getComponent().getClassName());
        assertEquals(6, edit.getIntExtra("id", 0));
        assertEquals("Familie", edit.getStringExtra("name"));
        assertEquals("gradient_background.png", edit.getStringExtra("background"));
        assertEquals(8, edit.getIntExtra("layoutbuttons", 0));
    }

    @Test
    public void pickScreenReturnsIdAndIconCopy() {
        AddScreen screen = start(true);
        // Row 1 is Communicatie, whose id comes back as the string "2".
        tap(screen, 1);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("2", result.getStringExtra("id"));
        String filename = result.getStringExtra("filename");
        // The returned file name differs from the screen's own icon, yet both files exist
        // afterwards: the result points at a copy, and the original is kept.
        assertNotEquals("berichten_icon.png", filename);
        assertTrue(new File(app.getFilesDir(), filename).exists());
        assertTrue(new File(app.getFilesDir(), "berichten_icon.png").exists());
    }

    @Test
    public void emptyNameAddsNothingAndDarkThemeGetsDarkBackground() throws Exception {
        AddScreen screen = start(false);
        // An empty name closes the dialog and leaves names at its five entries.
        add(screen, "", -1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, screen.names.size());

        // commit() writes synchronously, so the thema value is in place before the next add reads
        // it.
        app.getSharedPreferences("SharedPreferences", 0).edit().putString("thema", "donker").commit();
        // With thema donker, the dark gradient is chosen, and count index 0 gives layoutbuttons 1.
        add(screen, "Nacht", 0);
        JSONObject scherm = schermen().getJSONObject(5);
        assertEquals("gradient_background_dark.png", scherm.getString("background"));
        assertEquals(1, scherm.getInt("layoutbuttons"));
    }
}
