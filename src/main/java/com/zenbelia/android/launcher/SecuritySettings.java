/*
 * Saves the pincode under "pincodeinstellingenscherm" in the "SharedPreferences" file when OK is
 * tapped in the dialog. A new dialog is built on each tap of the pincode row. Cancelling closes it
 * without writing anything. Apart from the theme, the activity keeps no state of its own.
 */
package com.zenbelia.android.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the pincode that Screen asks for before it opens the settings. It is stored at once from
 * its dialog; an empty pincode means none.
 */
public class SecuritySettings extends AppCompatActivity {

    Theme theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(getApplicationContext());
        int style = getResources().getIdentifier(theme.getTheme(), "style", getPackageName());
        // Set before setContentView so the layout inflates with the chosen style.
        setTheme(style);

        setContentView(R.layout.activity_security_settings);

        TextView pincode = findViewById(R.id.pincode);
        pincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created before the button listeners so that they can dismiss it.
                final AlertDialog dialog = new AlertDialog.Builder(SecuritySettings.this).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_pincode, null);
                final EditText nummer = dialogLayout.findViewById(R.id.text);
                nummer.setHint("Pincode");
                // Shows a numeric keyboard, so the pincode is entered as digits.
                nummer.setInputType(InputType.TYPE_CLASS_NUMBER);
                TextView oke = dialogLayout.findViewById(R.id.oke);
                TextView annuleren = dialogLayout.findViewById(R.id.annuleren);
                oke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Screen reads "" as no pincode, so an empty field clears it.
                        editor.putString("pincodeinstellingenscherm", nummer.getText().toString());
                        // commit writes synchronously, so the new pincode is on disk before the
                        // dialog closes.
                        editor.commit();
                        dialog.dismiss();
                    }
                });

                annuleren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setView(dialogLayout);
                dialog.show();
            }
        });
    }
}
