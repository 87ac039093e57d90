/*
 * Lets the user pick a phone contact from a searchable list and returns its data to the caller
 * through setResult. onCreate builds an empty adapter and fills it through loadContacts once
 * READ_CONTACTS is granted, either at once or in onRequestPermissionsResult. loadContacts queries
 * the contacts sorted by name and looks up each one's number and photo. For each contact it adds a
 * row and the contact id to the adapter. A tap reads that row back from the adapter, writes the
 * photo to a new PNG and finishes.
 */
package com.zenbelia.android.launcher;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Contact picker for EditButtons (pick_directcall, pick_directsms, pick_contact). Lists the
 * contacts that have a phone number; a tap returns id, name, phone and the name of an icon file.
 */
public class MyContacts extends AppCompatActivity {

    /**
     * Handed to the adapter when it is built. Rows are added through the adapter.
     */
    ArrayList<String> names;
    ArrayList<String> phones;
    ArrayList<Bitmap> images;
    ListView listView;
    CustomListAdapter adapter;
    Theme theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(getApplicationContext());
        int style = getResources().getIdentifier(theme.getTheme(), "style", getPackageName());
        // Set before setContentView so the layout inflates with the chosen style.
        setTheme(style);
        setContentView(R.layout.activity_my_contacts);

        final SearchView searchView = findViewById(R.id.searchContacts);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling. The list is
                // already filtered as each character is typed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filter.filter runs in the background, so the rows change after this returns.
                adapter.getFilter().filter(query);
                return false;
            }
        });

        listView = findViewById(R.id.contactsList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's current lists follow the search filter, so position indexes them.
                String contactid = adapter.getContactids().get(position);
                String name = adapter.getTitles().get(position);
                String phone = adapter.getDescriptions().get(position);
                Bitmap bmp = adapter.getImages().get(position);

                // EditButtons deletes a button's icon file with the button, so every pick writes
                // its own file.
                String filename = UUID.randomUUID().toString() + ".png";
                File mypath = new File(getApplicationContext().getFilesDir(), filename);
                try {
                    FileOutputStream fos = new FileOutputStream(mypath);
                    // loadContacts falls back to a drawable when there is no photo, so a row
                    // normally has a bitmap to write.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The starting intent is reused as the result, so its own extras go back with the
                // contact data.
                Intent intent = getIntent();
                intent.putExtra("id", contactid);
                intent.putExtra("name", name);
                intent.putExtra("phone", phone);
                intent.putExtra("filename", filename);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        names = new ArrayList<>();
        phones = new ArrayList<>();
        images = new ArrayList<>();
        adapter = new CustomListAdapter(this, names, phones, images, true);
        listView.setAdapter(adapter);

        // The list is filled now when the permission is there, otherwise once it is granted.
        int hasContactsPermission = getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, getPackageName());
        if (hasContactsPermission == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // Request code 114 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(MyContacts.this, new String[]{Manifest.permission.READ_CONTACTS}, 114);
        }
    }

    /**
     * Adds a row for every contact with a phone number, read as Contact.getContact reads it: the
     * last number returned and the contact's photo, or the adresboek drawable without one.
     */
    public void loadContacts() {
        ContentResolver cr = getContentResolver();
        // A null projection returns every column. Rows come sorted by display name.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        while (cur.moveToNext()) {
            // This id is used twice: as the selection argument for the phone query and, appended
            // to the contact URI, for the photo.
            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            // Contacts with no number are skipped entirely, so every row can be called or texted.
            if (Integer.parseInt(cur.getString(cur.getColumnIndex(
                    ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                // Stays null when the phone query returns no rows.
                String contact_number = null;
                Cursor pCur = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{id}, null);
                while (pCur.moveToNext()) {
                    // Each row overwrites the one before, so the last number returned wins. A
                    // contact whose home number is followed by a mobile number gets the mobile.
                    contact_number = pCur.getString(pCur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                pCur.close();

                Bitmap photo = null;
                try {
                    // The true flag asks for the high-resolution photo when the contact has one.
                    InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr,
                            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id), true);
                    // The stream is null for a contact without a photo.
                    if (inputStream != null) {
                        photo = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    }
                } catch (Exception ex) {
                    // A failed photo read leaves photo null, so the drawable below is used.
                    System.out.println(ex);
                }
                if (photo == null) {
                    photo = BitmapFactory.decodeResource(getResources(), R.drawable.adresboek);
                }

                adapter.addItem(name, contact_number, photo);
                // Added right after addItem, so the adapter's id list stays in step with its rows.
                adapter.addContactid(id);
            }
        }
        cur.close();
        // Called once after all rows are added.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 114 matches the request in onCreate. The results array is empty when the request is
        // cancelled.
        if (requestCode == 114 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Fills the list only after the user grants access. When access is refused, the list
            // stays empty.
            loadContacts();
        }
    }
}
