/*
 * Shows one contact chosen by the "id" extra. getContact scans every contact and fills the name,
 * phone number and photo of the one that matches; the screen also offers a call button. If no
 * contact has that id, the fields are hidden and a dialog appears whose OK closes the activity. A
 * call starts at once when CALL_PHONE is granted; otherwise the permission is requested with code
 * 111, and onRequestPermissionsResult places the call once it is granted. getContact runs in
 * onCreate and again in each onResume.
 */
package com.zenbelia.android.launcher;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class Contact extends AppCompatActivity {
    String id = "";
    String name = "";
    String email = "";
    String phone = "";
    Theme theme;

    @Override
    public void onResume() {
        super.onResume();

        theme = new Theme(getApplicationContext());
        int style = getResources().getIdentifier(theme.getTheme(), "style", getPackageName());
        setTheme(style);
        // On first start this runs right after onCreate, so the contact is read twice. Later it
        // reloads the contact each time the screen returns to the front.
        getContact();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(getApplicationContext());
        int style = getResources().getIdentifier(theme.getTheme(), "style", getPackageName());
        setTheme(style);

        setContentView(R.layout.activity_contact);

        Intent myIntent = getIntent();
        // getContact compares each contact's _ID string against this value.
        this.id = myIntent.getStringExtra("id");

        getContact();

        TextView callcontact = findViewById(R.id.callcontact);

        callcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The number is read back from the phone view that getContact filled, so the call
                // uses what is shown.
                String number = String.valueOf(((TextView) findViewById(R.id.phone)).getText());
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Uri.encode escapes characters such as '#' or spaces so the whole number stays
                // inside the tel: URI.
                intent.setData(Uri.parse("tel:" + Uri.encode(number)));
                Context launcher = getApplicationContext();
                // Checked on each click, since the permission can be granted or revoked while the
                // screen is open.
                final int hasCallPermission = launcher.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, launcher.getPackageName());
                if (hasCallPermission == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                } else {
                    // onRequestPermissionsResult matches the code 111 to tell this request apart.
                    ActivityCompat.requestPermissions(Contact.this, new String[]{Manifest.permission.CALL_PHONE}, 111);
                }
            }
        });

    }


    public void getContact() {
        boolean notfound = true;
        ContentResolver cr = getContentResolver();

        // A null projection, selection and sort order return all columns of all contacts in the
        // provider's default order.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));
                String contact_number = null;

                // HAS_PHONE_NUMBER is read as a string and parsed, and only contacts with at least
                // one number are asked for their phone rows.
                if (Integer.parseInt(cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    System.out.println("name : " + name + ", ID : " + id);

                    this.name = name;

                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = ?",
                            new String[]{id}, null);
                    // Each phone row overwrites contact_number, so a contact with several numbers
                    // ends with the last one returned.
                    while (pCur.moveToNext()) {
                        contact_number = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        System.out.println("TEST phone" + contact_number);
                    }
                    pCur.close();
                }

                // This check runs for every row, whatever its phone flag. A match without a number
                // gets null, which leaves the phone view empty.
                if (this.id.equals(id)) {
                    notfound = false;
                    // when contact is found you are here
                    ((TextView) findViewById(R.id.name)).setText(name);
                    ((TextView) findViewById(R.id.phone)).setText(contact_number);
                    Cursor emailCur = cr.query(
                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                            new String[]{id}, null);
                    // As in the phone loop, the email field keeps only the last address returned.
                    while (emailCur.moveToNext()) {
                        String email = emailCur.getString(
                                emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                        System.out.println(emailCur);
                        this.email = email;
                    }
                    emailCur.close();

                    try {
                        // The true flag asks for the high-resolution photo when one exists. Any
                        // exception on the way is printed and leaves the icon unchanged.
                        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr,
                                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id)), true);
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        Bitmap bitmap = BitmapFactory.decodeStream(bis);
                        bis.close();
                        ((ImageView) findViewById(R.id.icon)).setImageBitmap(bitmap);
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }

                }
            }

        }
        cur.close();
        // With no match the call button is hidden, so no number can be dialed from an empty
        // screen.
        if (notfound) {
            findViewById(R.id.name).setVisibility(View.GONE);
            findViewById(R.id.phone).setVisibility(View.GONE);
            findViewById(R.id.callcontact).setVisibility(View.GONE);

            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_ok, null);
            TextView text = dialogLayout.findViewById(R.id.text);
            TextView ok = dialogLayout.findViewById(R.id.ok);
            text.setText("Contact niet gevonden");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            dialog.setView(dialogLayout);
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Acts only on code 111 with a first result of granted; a denial does nothing.
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String number = String.valueOf(((TextView) findViewById(R.id.phone)).getText());
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + Uri.encode(number)));
            Context launcher = getApplicationContext();
            // The permission is checked again before startActivity, because ACTION_CALL fails
            // without it.
            int hasCallPermission = launcher.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, launcher.getPackageName());
            if (hasCallPermission == PackageManager.PERMISSION_GRANTED)
                startActivity(intent);
        }
    }
}
