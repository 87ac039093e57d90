/*
 * Tests Contact, the card opened for a contact id, against a fake contacts provider registered
 * under ContactsContract.AUTHORITY. Contacts keeps an in-memory SQLite database with one table for
 * each URI shape that the app queries. It records every cursor it hands out, so a test can check
 * that Contact closed them all. setGranted edits the package's requested permissions to take
 * CALL_PHONE away or give it back. That lets a test walk the call button through the permission
 * request and its result.
 */
package com.zenbelia.android.launcher;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact card that a contactintent button opens. */
public class ContactTest extends LauncherTest {

    /**
     * The device's contacts provider as far as the app reads it: contacts, their phone numbers
     * and e-mail addresses, and a contact's photo, in the columns of ContactsContract.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Created in onCreate; it lives as long as the provider.
         */
        SQLiteDatabase db;
        /**
         * Every cursor that query returned, kept so that tests can check each one was closed.
         */
        final List<Cursor> queried = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database. The columns carry the ContactsContract
            // names, so the app's projections and selections work unchanged.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
            db.execSQL("CREATE TABLE phones (contact_id INTEGER, data1 TEXT)");
            db.execSQL("CREATE TABLE emails (contact_id INTEGER, data1 TEXT)");
            db.execSQL("CREATE TABLE photo (contact_id INTEGER, data15 BLOB)");
            return true;
        }

        /** Adds a contact, with a number and a photo where given, and returns its id. */
        String add(String name, String phone, byte[] photo) {
            ContentValues contact = new ContentValues();
            contact.put("display_name", name);
            // has_phone_number is 1 only when a phone is given, so a contact without a number
            // reports none.
            contact.put("has_phone_number", phone == null ? 0 : 1);
            // insert returns the new row id, which follows _id: 1 for the first contact and 2 for
            // the second.
            long id = db.insert("contacts", null, contact);
            if (phone != null) db.execSQL("INSERT INTO phones VALUES (?, ?)", new Object[]{id, phone});
            if (photo != null) db.execSQL("INSERT INTO photo VALUES (?, ?)", new Object[]{id, photo});
            return String.valueOf(id);
        }

        /** contacts, data/phones, data/emails or contacts/ID/photo. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The last path segment names the table: contacts, phones or emails, or photo for a
            // contacts/ID/photo URI.
            String table = uri.getLastPathSegment();
            if (table.equals("photo")) {
                // A photo URI carries the contact id as its second segment, so contacts/2/photo
                // selects contact_id 2; any selection that the caller passed is replaced.
                selection = "contact_id = ?";
                selectionArgs = new String[]{uri.getPathSegments().get(1)};
            }
            // All other queries pass the caller's projection, selection and sort order straight to
            // SQLite.
            Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
            queried.add(cursor);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not needed, so any attempt at one throws and fails the test.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    static Contacts contacts() {
        // Registers and creates the provider under the contacts authority, so resolver queries on
        // that authority reach it.
        return Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** A 40x40 red PNG, as a contact's photo is stored. */
    static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the shown pixel can be compared with exactly Color.RED.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * The host's PackageManager counts every permission of the app's manifest as granted; this
     * takes one away or gives it back, as the user would in the permission dialog.
     */
    static void setGranted(Application app, String permission, boolean granted) {
        // The shadow consults this mutable package info for later permission checks, so edits to
        // it take effect at once.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        // Removing before adding keeps the permission listed at most once, however often this is
        // called.
        requested.remove(permission);
        if (granted) requested.add(permission);
        info.requestedPermissions = requested.toArray(new String[0]);
    }

    Contact open(String id) {
        return Robolectric.buildActivity(Contact.class, new Intent(app, Contact.class).putExtra("id", id)).setup().get();
    }

    static String text(Contact contact, int id) {
        return ((TextView) contact.findViewById(id)).getText().toString();
    }

    @Test
    public void showsContactAndCallsOnceCallPhoneIsGranted() {
        Contacts contacts = contacts();
        contacts.add("Anna", "0611111111", null);
        String bert = contacts.add("Bert", "0622222222", photo());
        activate();
        // CALL_PHONE is taken away before the card opens, so the call click must ask for it.
        setGranted(app, Manifest.permission.CALL_PHONE, false);

        Contact contact = open(bert);
        assertEquals("Bert", text(contact, R.id.name));
        assertEquals("0622222222", text(contact, R.id.phone));
        Bitmap shown = ((BitmapDrawable) ((ImageView) contact.findViewById(R.id.icon)).getDrawable()).getBitmap();
        // The photo is shown at its stored 40 px width, and red at its centre.
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(20, 20));
        // Every cursor from the provider must be closed once the card is set up.
        for (Cursor cursor : contacts.queried) {
            assertTrue(cursor.isClosed());
        }

        click(contact.findViewById(R.id.callcontact));
        ShadowActivity.PermissionsRequest request = shadowOf(contact).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Under Robolectric, a permission request starts the system's request activity, seen here
        // by its action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(contact).getNextStartedActivity().getAction());

        setGranted(app, Manifest.permission.CALL_PHONE, true);
        // The grant is given in the package manager first and the result is then delivered by
        // hand; the card answers with ACTION_CALL on the tel: URI of the shown number.
        contact.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent called = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, called.getAction());
        assertEquals("tel:0622222222", called.getData().toString());
    }

    @Test
    public void unknownIdShowsNotFoundAndOkCloses() {
        contacts().add("Anna", "0611111111", null);
        activate();
        // Id 99 matches no row. A dialog reports this, the call button is hidden, and ok finishes
        // the activity.
        Contact contact = open("99");
        assertEquals("Contact niet gevonden", dialogText(R.id.text));
        assertEquals(View.GONE, contact.findViewById(R.id.callcontact).getVisibility());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(contact.isFinishing());
    }
}
