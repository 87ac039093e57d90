/*
 * Tests EditButtons on screen 2, reached as a user would reach it: seeded data, AddScreen, then a
 * tap on row 1. Each slot opens a menu dialog, and its entries lead to further dialogs or to
 * pickers started for a result. A picker's result is either faked through answer(), or produced by
 * building the real picker from the started intent and handing its result back. Every change is
 * checked in buttons.json, where entries are matched by schermid and id, in the icon files of the
 * files dir, and in the grid itself.
 */
package com.zenbelia.android.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.EditText;

import com.yalantis.ucrop.UCropActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the buttons of screen 2 (Communicatie, 8 slots), opened from AddScreen. */
public class EditButtonsTest extends LauncherTest {

    /** Seeds the app and opens EditButtons for screen 2 as AddScreen's tap starts it. */
    EditButtons open() {
        seed(null);
        activate();
        // EditButtons then receives exactly the extras that AddScreen's tap puts on its intent.
        AddScreen list = Robolectric.buildActivity(AddScreen.class, new Intent(app, AddScreen.class)).setup().get();
        AddScreenTest.tap(list, 1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(EditButtons.class, edit).setup().get();
    }

    /** Taps a slot and then the entries with these ids, each in the dialog the last one opened. */
    static void menu(EditButtons edit, int slot, int... entries) {
        // Slots count from 1, while buttons is indexed from 0.
        click(edit.buttons[slot - 1]);
        for (int entry : entries) {
            // Each entry is looked up in the newest dialog, so the entries must be given in the
            // order in which the dialogs open.
            click(ShadowDialog.getLatestDialog().findViewById(entry));
        }
    }

    static void type(String text, int entry) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText(text);
        click(ShadowDialog.getLatestDialog().findViewById(entry));
    }

    /** The entry of buttons.json for this slot of screen 2, or null. */
    JSONObject button(int id) throws Exception {
        // nextValue accepts both shapes of the file: a bare array, or an object holding the array
        // under "buttons".
        Object json = new JSONTokener(new String(Files.readAllBytes(new File(app.getFilesDir(), "buttons.json").toPath()))).nextValue();
        JSONArray buttons = json instanceof JSONArray ? (JSONArray) json : ((JSONObject) json).getJSONArray("buttons");
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject button = buttons.getJSONObject(i);
            if (button.getInt("schermid") == 2 && button.getInt("id") == id) {
                return button;
            }
        }
        return null;
    }

    /** The bitmap that this slot of the grid shows, or null. */
    static Bitmap shown(EditButtons edit, int slot) {
        // An empty slot must still hold a BitmapDrawable without a bitmap; a null drawable would
        // throw here.
        return ((BitmapDrawable) edit.buttons[slot - 1].getDrawable()).getBitmap();
    }

    File file(String name) {
        return new File(app.getFilesDir(), name);
    }

    /** Hands this result to EditButtons for the intent that it started last. */
    static void answer(EditButtons edit, int resultCode, Intent data) {
        // Consumes the queued start, so each started picker is answered only once.
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(started, resultCode, data);
        idle();
    }

    /** Runs the picker for the intent that EditButtons started last. */
    static Activity runPicker(EditButtons edit, Class<? extends Activity> picker) {
        // peek leaves the start queued, so handBack can still consume it through answer.
        Intent started = shadowOf(edit).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(picker, started).setup().get();
    }

    /** Hands the finished picker's result back to EditButtons. */
    static void handBack(EditButtons edit, Activity picker) {
        // The picker's recorded result code and intent are passed on unchanged.
        answer(edit, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void menusAndPickersWriteButtonsJson() throws Exception {
        EditButtons edit = open();
        // Screen 2 was seeded with 8 slots: slot 1 has an icon and slot 6 is empty.
        assertEquals(8, edit.buttons.length);
        assertNotNull(shown(edit, 1));
        assertNull(shown(edit, 6));

        // A fixed type from the second menu (phone).
        menu(edit, 6, R.id.meerbuttons, R.id.email);
        JSONObject email = button(6);
        // email gets "email" as both its type and its action, plus a new icon file.
        assertEquals("email", email.getString("type"));
        assertEquals("email", email.getString("action"));
        assertTrue(file(email.getString("icon")).exists());
        assertNotNull(shown(edit, 6));

        // A label, from the second menu on phone.
        menu(edit, 6, R.id.meerbuttons, R.id.labeltoevoegen);
        type("Post", R.id.toevoegen);
        assertEquals("Post", button(6).getString("label"));
        // The label shows in buttonslabels at index 5, for slot 6.
        assertEquals("Post", edit.buttonslabels[5].getText().toString());

        // Delete: the entry and its icon file go.
        String icon = button(1).getString("icon");
        assertTrue(file(icon).exists());
        // Deleting removes the JSON entry and its icon file, and empties the slot.
        menu(edit, 1, R.id.deletebutton);
        assertNull(button(1));
        assertFalse(file(icon).exists());
        assertNull(shown(edit, 1));

        // Apps picker: its result with a label.
        menu(edit, 8, R.id.toepassing);
        assertTrue(shadowOf(edit).peekNextStartedActivityForResult().intent.getBooleanExtra("pick_app", false));
        // The app picker's result is faked: app.jpg is written as PNG data despite its name, then
        // returned with a label and a package name.
        writePng("app.jpg", 50, 50);
        answer(edit, Activity.RESULT_OK, new Intent().putExtra("label", "Rekenmachine").putExtra("packagename", "org.example.reken").putExtra("filename", "app.jpg"));
        // ja accepts the label prompt, whose field comes pre-filled with the app's label;
        // toevoegen stores it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ja));
        assertEquals("Rekenmachine", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.toevoegen));
        JSONObject appButton = button(8);
        assertEquals("appintent", appButton.getString("type"));
        assertEquals("org.example.reken", appButton.getString("action"));
        assertEquals("app.jpg", appButton.getString("icon"));
        assertEquals("Rekenmachine", appButton.getString("label"));

        // SimIcons picker, run for real: replaces the pictogram and deletes the old file.
        menu(edit, 8, R.id.pictogram, R.id.simicons);
        Activity simIcons = runPicker(edit, SimIcons.class);
        click(simIcons.findViewById(R.id.icon1));
        handBack(edit, simIcons);
        String simIcon = button(8).getString("icon");
        assertEquals(shadowOf(simIcons).getResultIntent().getStringExtra("filename"), simIcon);
        assertTrue(file(simIcon).exists());
        // Replacing a pictogram deletes the previous icon file, here app.jpg.
        assertFalse(file("app.jpg").exists());

        // AddScreen picker, run for real: a go-to-screen button for Simcoach (id 3).
        menu(edit, 2, R.id.ganaarscherm);
        Activity addScreen = runPicker(edit, AddScreen.class);
        // Row 2 is Simcoach, so the stored action is "3".
        AddScreenTest.tap((AddScreen) addScreen, 2);
        handBack(edit, addScreen);
        JSONObject screenButton = button(2);
        assertEquals("screenintent", screenButton.getString("type"));
        assertEquals("3", screenButton.getString("action"));
        assertTrue(file(screenButton.getString("icon")).exists());
        // Writing a button leaves ButtonsCache marked unloaded, so screens read the new buttons.
        assertFalse(ButtonsCache.getInstance().getCacheisloaded());
    }

    void writePng(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Black everywhere, so the photo area can be told apart from the frame around it.
        bitmap.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void galleryPictogramIsCroppedAndFramed() throws Exception {
        EditButtons edit = open();
        String old = button(3).getString("icon");
        menu(edit, 3, R.id.pictogram, R.id.photoalbum);
        writePng("foto.png", 400, 300);
        // photoalbum starts ACTION_PICK; its answer is a file URI to the 400x300 image written
        // above.
        assertEquals(Intent.ACTION_PICK, shadowOf(edit).peekNextStartedActivityForResult().intent.getAction());
        answer(edit, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("foto.png"))));

        // The picked image goes through the uCrop activity, run for real.
        Activity crop = runPicker(edit, UCropActivity.class);
        handBack(edit, crop);
        // After the crop a question dialog opens, and ja chooses the framed icon.
        assertEquals("Wilt u een rand om de foto toevoegen?", dialogText(R.id.text));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ja));

        String icon = button(3).getString("icon");
        assertFalse(file(old).exists());
        Bitmap stored = BitmapFactory.decodeFile(file(icon).getPath());
        // The stored icon is 230 by 230 px whatever the size of the 400x300 source.
        assertEquals(230, stored.getWidth());
        assertEquals(230, stored.getHeight());
        // The photo sits inside a 15 px frame (LEGACY graphics paints no round rect, so the
        // frame's own colour is not checked).
        assertEquals(Color.BLACK, stored.getPixel(115, 115));
        // Pixel 15 is still the photo while pixel 14 is not, so the photo starts 15 px in from the
        // edge.
        assertEquals(Color.BLACK, stored.getPixel(15, 15));
        assertNotEquals(Color.BLACK, stored.getPixel(14, 115));
        // The grid shows the new 230 px icon.
        assertEquals(230, shown(edit, 3).getWidth());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletMenusBindOtherEntries() throws Exception {
        EditButtons edit = open();
        click(edit.buttons[0]);
        Dialog first = ShadowDialog.getLatestDialog();
        // The tablet's first menu has no directeoproep entry, but it holds labeltoevoegen
        // directly, without the meerbuttons step.
        assertNull(first.findViewById(R.id.directeoproep));
        click(first.findViewById(R.id.labeltoevoegen));
        type("Mail", R.id.toevoegen);
        assertEquals("Mail", button(1).getString("label"));
        // On a tablet, the label text size equals 30 sp converted for this display, within 0.01.
        float sp30 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, edit.getResources().getDisplayMetrics());
        assertEquals(sp30, edit.buttonslabels[0].getTextSize(), 0.01f);

        // Three meerbuttons steps reach beeldbellen, which stores this package name as its action.
        menu(edit, 6, R.id.meerbuttons, R.id.meerbuttons, R.id.meerbuttons, R.id.beeldbellen);
        assertEquals("com.google.android.apps.tachyon", button(6).getString("action"));
    }
}
