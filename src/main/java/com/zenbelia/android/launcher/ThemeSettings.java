/*
 * Lets the user pick the navigation bar color and the light or dark theme, each from a
 * single-choice dialog. A tap stores the value at once, starts the main activity so the new style
 * applies, and closes the dialog. A theme change also rewrites the saved screen list so the
 * default gradient backgrounds match the theme. It then marks the screen cache unloaded so screens
 * reload from that file.
 */
package com.zenbelia.android.launcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ThemeSettings extends AppCompatActivity {

    Theme theme;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(getApplicationContext());
        setTheme(getResources().getIdentifier(theme.getTheme(), "style", getPackageName()));
        setContentView(R.layout.activity_theme_settings);

        LinearLayout navbarkleur = findViewById(R.id.navbarkleur);
        navbarkleur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPref = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                String navbarcolor = sharedPref.getString("navbarkleur", "blauw");
                final String[] listItems = {"blauw","paars","groen","zwart","rood","oranje"};
                // indexOf gives -1 when the stored color is not one of the six, and the dialog
                // then shows no preselected entry.
                int checkedItem = Arrays.asList(listItems).indexOf(navbarcolor);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(ThemeSettings.this);
                TextView title = new TextView(getApplicationContext());
                title.setPadding(20,30,20,10);
                title.setTextSize(20);
                title.setTypeface(null, Typeface.BOLD);
                title.setText("Navigatie en statusbalk kleur");
                title.setTextColor(Color.BLACK);
                mBuilder.setCustomTitle(title);
                mBuilder.setSingleChoiceItems(listItems, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPref = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("navbarkleur", listItems[which]);
                        // commit writes synchronously, so the restarted main activity reads the
                        // new color.
                        editor.commit();

                        Intent mainActivityRestart = new Intent(getApplicationContext(), MainActivity.class);
                        mainActivityRestart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainActivityRestart);

                        // Only the dialog is dismissed; this settings activity stays open behind
                        // the restarted main activity.
                        dialog.dismiss();
                    }
                });
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });

        LinearLayout thema = findViewById(R.id.thema);
        thema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPref = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                String background = sharedPref.getString("thema", "licht");
                final String[] listItems = {"licht","donker"};
                // As with the color, an unexpected stored theme gives -1 and nothing is
                // preselected.
                int checkedItem = Arrays.asList(listItems).indexOf(background);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(ThemeSettings.this);

                TextView title = new TextView(getApplicationContext());
                title.setPadding(20,30,20,10);
                title.setTextSize(20);
                title.setTypeface(null, Typeface.BOLD);
                title.setText("Selecteer thema");
                title.setTextColor(Color.BLACK);
                mBuilder.setCustomTitle(title);
                mBuilder.setSingleChoiceItems(listItems, checkedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sharedPref = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("thema", listItems[which]);
                        editor.commit();
                        // Backgrounds are rewritten after the preference is saved and before the
                        // restart, so the main activity loads the updated screen file.
                        setScreenBackgrounds(listItems[which]);

                        Intent mainActivityRestart = new Intent(getApplicationContext(), MainActivity.class);
                        mainActivityRestart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainActivityRestart);

                        dialog.dismiss();
                    }
                });
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });
    }
    /**
     * Swaps only the two default gradient names. For donker, gradient_background.png becomes
     * gradient_background_dark.png, and licht does the reverse; any other background is left
     * alone. If the file is missing, the rewrite is skipped but the screen cache is still marked
     * unloaded.
     */
    public void setScreenBackgrounds(String thema) {
        File file = new File(getApplicationContext().getFilesDir(), "schermen.json");
        if(file.exists()) {
            try{
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line = "";
                StringBuilder stringBuilder = new StringBuilder(line);
                while ( (line = br.readLine()) != null) {
                    stringBuilder.append(line);
                }
                br.close();

                // The file may hold either an object with a schermen array or a bare array, so the
                // first parsed value decides which branch runs.
                Object json = new JSONTokener(stringBuilder.toString()).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jObject = new JSONObject(stringBuilder.toString());
                    JSONArray schermen = jObject.getJSONArray("schermen");
                    // loop through all schermen
                    for (int i = 0; i < schermen.length(); i++) {
                        JSONObject scherm = schermen.getJSONObject(i);
                        // getString throws if a screen has no background entry, and the outer
                        // catch then stops before anything is written, leaving the file unchanged.
                        String bg = scherm.getString("background");
                        if(thema.equals("donker") && bg.equals("gradient_background.png")) {
                            scherm.put( "background", "gradient_background_dark.png" );
                            schermen.put(i, scherm);
                        }
                        if(thema.equals("licht") && bg.equals("gradient_background_dark.png")) {
                            scherm.put( "background", "gradient_background.png" );
                            schermen.put(i, scherm);
                        }
                    }
                    // Only the array is written back, so after one rewrite the file holds the
                    // bare-array form handled by the second branch. FileWriter truncates the file
                    // before the new text is written.
                    try (FileWriter fstream = new FileWriter(file);
                         BufferedWriter out = new BufferedWriter(fstream)) {
                        out.write(schermen.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else if (json instanceof JSONArray) {
                    // Same swap as above, applied to a file whose top level is already the array.
                    JSONArray schermen = new JSONArray(stringBuilder.toString());
                    // loop through all schermen
                    for (int i = 0; i < schermen.length(); i++) {
                        JSONObject scherm = schermen.getJSONObject(i);
                        String bg = scherm.getString("background");
                        if(thema.equals("donker") && bg.equals("gradient_background.png")) {
                            scherm.put( "background", "gradient_background_dark.png" );
                            schermen.put(i, scherm);
                        }
                        if(thema.equals("licht") && bg.equals("gradient_background_dark.png")) {
                            scherm.put( "background", "gradient_background.png" );
                            schermen.put(i, scherm);
                        }
                    }
                    try (FileWriter fstream = new FileWriter(file);
                         BufferedWriter out = new BufferedWriter(fstream)) {
                        out.write(schermen.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        // Runs whether the file existed or parsing failed, so the next reader always loads screens
        // from disk.
        ScreensCache.getInstance().setCacheisloaded(false);
    }
}
