/*
 * Activation gate screen: it shows the device's ANDROID_ID as text and as a Code 128 barcode, and
 * takes an activation code that is typed or scanned from a QR code into a text field. Tapping the
 * activate control passes the field's text to the shared Activation instance. On success a
 * dialog's OK opens Screen and closes this activity; on failure an error dialog appears and the
 * screen stays open. Back is swallowed, so moving on from here requires a successful activation.
 */
package com.zenbelia.android.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Arrays;

public class ActivationScreen extends AppCompatActivity {
    Theme theme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme = new Theme(getApplicationContext());
        setTheme(getResources().getIdentifier(theme.getTheme(), "style", getPackageName())); //Theme ophalen
        setContentView(R.layout.activity_activation_screen);

        // Activate writes the preferences through this application context, while the dialogs are
        // built on the activity itself.
        final Context context = getApplicationContext();
        // This is the same ANDROID_ID that Activation hashes, so the value shown is the one a
        // valid activation code is derived from.
        final String homeid = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        final EditText activatiecodefield = findViewById(R.id.activatiecode);
       TextView androidid = findViewById(R.id.androidid);
       androidid.setText("Android ID: "+homeid);

       //activeren
       TextView activeren = findViewById(R.id.activeren);
       activeren.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               String activationcode = activatiecodefield.getText().toString();
               if(Activation.getInstance().Activate(activationcode, context)) {
                   final AlertDialog dialog = new AlertDialog.Builder(ActivationScreen.this).create();
                   LayoutInflater inflater = getLayoutInflater();
                   View dialoglayout = inflater.inflate(R.layout.dialog_ok, null);
                   final TextView Title = dialoglayout.findViewById(R.id.text);
                   final TextView OK = dialoglayout.findViewById(R.id.ok);
                   Title.setText("Simlauncher geactiveerd");

                   OK.setOnClickListener(new View.OnClickListener() {
                       public void onClick(View v) {
                           dialog.dismiss();

                           Intent i = new Intent(ActivationScreen.this, Screen.class);
                           i.putExtra("id", 1);
                           startActivity(i);
                           // Finishing after startActivity removes this screen from the back
                           // stack, so Back from Screen does not return here.
                           finish();

                       }
                   });

                   dialog.setView(dialoglayout);
                   dialog.show();
               }else{
                   // On failure, Activate has set isactivated to false and stored nothing; the
                   // field keeps the entered text so it can be corrected.
                   final AlertDialog dialog = new AlertDialog.Builder(ActivationScreen.this).create();
                   LayoutInflater inflater = getLayoutInflater();
                   View dialoglayout = inflater.inflate(R.layout.dialog_ok, null);
                   final TextView Title = dialoglayout.findViewById(R.id.text);
                   final TextView OK = dialoglayout.findViewById(R.id.ok);
                   Title.setText("Activeringscode onjuist");

                   OK.setOnClickListener(new View.OnClickListener() {
                       public void onClick(View v) {
                           dialog.dismiss();
                       }
                   });

                   dialog.setView(dialoglayout);
                   dialog.show();
               }
           }

       });

        //QR-Code scannen
        ImageView qrcode = findViewById(R.id.qrcode);
        qrcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The scan result comes back through onActivityResult, which only fills the code
                // field; the user still has to tap activate.
                IntentIntegrator integrator = new IntentIntegrator(ActivationScreen.this);
                integrator.setOrientationLocked(false);
                integrator.initiateScan();
            }

        });

        //genereer Barcode
        ImageView barcodeview = findViewById(R.id.barcode);
        try {
            // 200 by 100 is requested, but the bitmap width follows the encoded matrix width; if
            // encoding fails, the ImageView keeps whatever the layout gave it.
            barcodeview.setImageBitmap(createBarcodeBitmap(homeid,200, 100));
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    private Bitmap createBarcodeBitmap(String data, int width, int height) throws WriterException {

        // Percent-encodes characters outside the URI-unreserved set, so the barcode carries the
        // encoded form of the id.
        data = Uri.encode(data);

        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

        // A height of 1 asks for a single row of modules; each module's colour is then stretched
        // down the full bitmap height below.
        BitMatrix result = new MultiFormatWriter().encode(data, barcodeFormat, width, 1);

        int w = result.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);

        for (int x = 0; x < w; x++) {
            int[] pixels = new int[height];
            Arrays.fill(pixels, result.get(x, 0) ? Color.BLACK : Color.WHITE);
            // Writes one column: stride 1 and width 1 place the array of length height as a
            // vertical strip at x.
            bitmap.setPixels(pixels, 0, 1, x, 0, 1, height);
        }

        return bitmap;
    }

    //Resultaat van QR-Code scan
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for request codes that do not belong to the scanner; those go to the
        // superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() == null) {
                // Null contents mean the scan was cancelled or read nothing; the field is left
                // unchanged.
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                final EditText activatiecodefield = findViewById(R.id.activatiecode);
                activatiecodefield.setText(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Not calling super keeps Back from closing the screen.
     */
    @Override
    public void onBackPressed() {
        //Terugknop doet niets
    }
}
