/*
 * Drives EditButtons' phone menu into the MyContacts picker and back, using contacts from
 * ContactTest's helpers. open() taps a slot and a menu entry, checks the request code, and builds
 * the picker from the intent EditButtons asked with. pick() taps a row, feeds the result back to
 * the stored editor and declines the label dialog. assertButton() then reads what EditButtons
 * wrote to buttons.json for screen 4. A second test follows the READ_CONTACTS request from denial
 * to grant.
 */
package com.zenbelia.android.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.SearchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact picker behind EditButtons' phone menu. */
public class MyContactsTest extends LauncherTest {
    ContactTest.Contacts contacts;
    /**
     * The id that add() returned for the first contact, later compared with the picked "id" extra.
     */
    String anna;
    String bert;
    EditButtons editor;
    /**
     * The intent of the last startActivityForResult, kept because receiveResult must be given it
     * to match the result.
     */
    Intent asked;

    @Test
    public void picksBecomeButtonsAndContactButtonOpensContact() throws Exception {
        contacts = ContactTest.contacts();
        anna = contacts.add("Anna", "0611111111", null);
        bert = contacts.add("Bert", "0622222222", ContactTest.photo());
        // This contact has no phone number, and the two-row list shows that the picker leaves it
        // out.
        contacts.add("Cees", null, null);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Seeds the default files that EditButtons and Screen read.
        seed(null);
        activate();
        // EditButtons as AddScreen starts it for screen 4.
        editor = Robolectric.buildActivity(EditButtons.class, new Intent(app, EditButtons.class)
                .putExtra("id", 4).putExtra("name", "Media").putExtra("icon", "media.png")
                .putExtra("background", "gradient_background.png").putExtra("layoutbuttons", 8)).setup().get();

        MyContacts picker = open(1, R.id.directeoproep, EditButtons.PICK_DIRECTCALL);
        ListView list = picker.findViewById(R.id.contactsList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Anna", list.getAdapter().getItem(0));
        assertEquals("Bert", list.getAdapter().getItem(1));
        Intent result = pick(picker, 0);
        assertEquals(anna, result.getStringExtra("id"));
        assertEquals("Anna", result.getStringExtra("name"));
        assertEquals("0611111111", result.getStringExtra("phone"));
        // With no photo, the stored icon has the width of the adresboek drawable.
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.adresboek).getWidth(), icon(result).getWidth());
        assertButton(1, "directcallintent", "0611111111", result);

        picker = open(2, R.id.directesms, EditButtons.PICK_DIRECTSMS);
        list = picker.findViewById(R.id.contactsList);
        ((SearchView) picker.findViewById(R.id.searchContacts)).setQuery("b", false);
        // Filtering finishes off the main thread, so the loop sleeps 10 ms and idles up to 200
        // times, about two seconds, and stops as soon as one row is left.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        result = pick(picker, 0);
        assertEquals(bert, result.getStringExtra("id"));
        assertEquals("0622222222", result.getStringExtra("phone"));
        // With a photo, the stored icon is 40 pixels wide instead of the default drawable's width.
        assertEquals(40, icon(result).getWidth());
        assertButton(2, "directsmsintent", "0622222222", result);

        result = pick(open(3, R.id.contacten, EditButtons.PICK_CONTACT), 1);
        // Row 1 is the second contact; a contact button stores the contact id as its action
        // instead of a number.
        assertButton(3, "contactintent", bert, result);

        Activity screen = startScreen(4);
        // Slot 3 of screen 4 now holds the contact button, and tapping it starts Contact for that
        // contact.
        click(screen.findViewById(R.id.button3));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Contact.class.getName(), opened.getComponent().getClassName());
        Contact contact = Robolectric.buildActivity(Contact.class, opened).setup().get();
        assertEquals("Bert", ContactTest.text(contact, R.id.name));
        assertEquals("0622222222", ContactTest.text(contact, R.id.phone));
    }

    @Test
    public void listsContactsOnceReadContactsIsGranted() {
        ContactTest.contacts().add("Anna", "0611111111", null);
        ContactTest.setGranted(app, Manifest.permission.READ_CONTACTS, false);
        // The picker is started with READ_CONTACTS denied.
        MyContacts picker = Robolectric.buildActivity(MyContacts.class).setup().get();
        ListView list = picker.findViewById(R.id.contactsList);
        // Nothing is listed while the permission is denied, and the picker requests it.
        assertEquals(0, list.getAdapter().getCount());
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);

        // A denied answer leaves the list empty.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, list.getAdapter().getCount());
        // The shadow's grant is flipped before the granted answer is delivered, so the contact
        // read that follows is allowed.
        ContactTest.setGranted(app, Manifest.permission.READ_CONTACTS, true);
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Opens the slot's phone menu, taps the entry and starts the MyContacts that it asks for. */
    MyContacts open(int slot, int entry, int request) {
        // The slot's button is looked up by its resource name, so slot n maps to button n.
        click(editor.findViewById(getId("button" + slot)));
        click(ShadowDialog.getLatestDialog().findViewById(entry));
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The request code tells which picker mode EditButtons expects back.
        assertEquals(request, started.requestCode);
        asked = started.intent;
        return Robolectric.buildActivity(MyContacts.class, started.intent).setup().get();
    }

    /** Taps a row and hands the picker's result back to EditButtons, without a label. */
    Intent pick(MyContacts picker, int row) {
        shadowOf((ListView) picker.findViewById(R.id.contactsList)).performItemClick(row);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Hands the result to the editor as if the picker had finished; the shadow matches it to
        // the request through the stored intent.
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, result);
        idle();
        // The editor then asks about a label, and "nee" declines, so the button is saved without
        // one.
        assertEquals("Wilt u een naam label toevoegen aan deze knop?", dialogText(R.id.text));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.nee));
        return result;
    }

    Bitmap icon(Intent result) {
        return BitmapFactory.decodeFile(new File(app.getFilesDir(), result.getStringExtra("filename")).getPath());
    }

    int getId(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    void assertButton(int slot, String type, String action, Intent result) throws Exception {
        // Parses buttons.json as a top-level array and looks for the entry with screen 4 and this
        // slot.
        JSONArray buttons = new JSONArray(new String(Files.readAllBytes(new File(app.getFilesDir(), "buttons.json").toPath())));
        for (int i = 0; i < buttons.length(); i++) {
            JSONObject button = buttons.getJSONObject(i);
            if (button.getInt("schermid") == 4 && button.getInt("id") == slot) {
                assertEquals(type, button.getString("type"));
                assertEquals(action, button.getString("action"));
                assertEquals(result.getStringExtra("filename"), button.getString("icon"));
                return;
            }
        }
        // Reached only when no entry matched, so the test fails with the slot number.
        assertTrue("no button " + slot, false);
    }
}
