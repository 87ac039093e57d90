/*
 * Shows a settings screen for recent apps and allowed apps, styled with the theme name read from
 * Theme. Two rows toggle one checkbox for "verbergrecenteapps". Its state is written to the
 * "SharedPreferences" file only when the screen is left by Back or by the user leaving it, and the
 * activity then finishes. A third row opens a dialog that saves a whole number under
 * "aantalrecenteapps" straight away. A fourth row starts Apps with the "allowedapps" extra set to
 * true.
 */
package com.zenbelia.android.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AppsSettings extends AppCompatActivity {

    Theme theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(getApplicationContext());
        // The style is looked up by the name Theme returns and applied before setContentView, so
        // the inflated views take its attributes.
        int style = getResources().getIdentifier(theme.getTheme(), "style", getPackageName());
        setTheme(style);

        setContentView(R.layout.activity_apps_settings);

        final SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        boolean verbergrecenteapps = prefs.getBoolean("verbergrecenteapps", false);

        final CheckBox checkBox1 = findViewById(R.id.checkbox1);
        // Starts from the saved value, which is false when the key was never written.
        checkBox1.setChecked(verbergrecenteapps);
        LinearLayout verbergrecenteapps1 = findViewById(R.id.verbergrecenteapps);
        // Both rows only flip the checkbox, and nothing is saved until onBackPressed or
        // onUserLeaveHint.
        verbergrecenteapps1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox1.isChecked()) {
                    checkBox1.setChecked(false);
                } else {
                    checkBox1.setChecked(true);
                }
            }
        });

        LinearLayout verbergrecenteapps2 = findViewById(R.id.verbergrecenteapps2);
        verbergrecenteapps2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox1.isChecked()) {
                    checkBox1.setChecked(false);
                } else {
                    checkBox1.setChecked(true);
                }
            }
        });

        LinearLayout aantalrecenteapps = findViewById(R.id.aantalrecenteapps);
        aantalrecenteapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built from dialog_add on each click, so the field always starts
                // from the stored value.
                final AlertDialog dialog = new AlertDialog.Builder(AppsSettings.this).create();
                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_add, null);
                final EditText aantalrecenteapps = dialogLayout.findViewById(R.id.text);
                aantalrecenteapps.setHint("Aantal recente apps");
                aantalrecenteapps.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Shows the saved count, or 5 when none is stored.
                aantalrecenteapps.setText(String.valueOf(prefs.getInt("aantalrecenteapps", 5)));
                // Ten digits can still pass the int range, so "9999999999" gets through this
                // filter and is turned away at parseInt.
                aantalrecenteapps.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                TextView toevoegen = dialogLayout.findViewById(R.id.toevoegen);
                TextView annuleren = dialogLayout.findViewById(R.id.annuleren);
                toevoegen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // An empty field or a number past the int range stores nothing and keeps the dialog open.
                        try {
                            editor.putInt("aantalrecenteapps", Integer.parseInt(aantalrecenteapps.getText().toString()));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // commit writes synchronously, so the new count is stored before the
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


        LinearLayout toegestaneapps = findViewById(R.id.toegestaneapps);
        toegestaneapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra is passed to Apps as true, and this screen reads nothing back from it.
                Intent intent = new Intent(AppsSettings.this, Apps.class);
                intent.putExtra("allowedapps", true);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed() {
        //save and close
        SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        CheckBox checkBox1 = findViewById(R.id.checkbox1);

        // Writes the checkbox state with a synchronous commit, then finish closes the screen
        // without calling super, so Back does nothing else here.
        if (checkBox1.isChecked()) {
            editor.putBoolean("verbergrecenteapps", true);
            editor.commit();
        } else {
            editor.putBoolean("verbergrecenteapps", false);
            editor.commit();
        }
        finish();
    }

    /**
     * Runs when the user moves away by choice, such as by pressing Home. It saves the checkbox the
     * same way as Back and finishes, so coming back later opens a fresh screen that reads the
     * stored value.
     */
    @Override
    protected void onUserLeaveHint() {
        SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        CheckBox checkBox1 = findViewById(R.id.checkbox1);

        if (checkBox1.isChecked()) {
            editor.putBoolean("verbergrecenteapps", true);
            editor.commit();
        } else {
            editor.putBoolean("verbergrecenteapps", false);
            editor.commit();
        }
        finish();
    }
}
