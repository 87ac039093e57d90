/*
 * Settings hub activity. It applies the stored style, shows the installed version, and wires each
 * menu entry to one of three targets: another settings screen, a settings screen in a companion
 * app, or a store page. The reset entry first asks for one of two layouts. It then restores the
 * light theme preference, deletes the saved button and screen JSON files, empties the cache
 * directory and marks both in-memory caches unloaded. Finally it restarts the main activity with a
 * layout flag. The phone and SOS entries are hidden on tablets, and they fall back to a store page
 * when the companion app cannot be started.
 */
package com.zenbelia.android.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsMenu extends AppCompatActivity {

    /**
     * Index of the layout picked in the reset dialog. The choice listener writes it and the Ok
     * handler reads it, so it must hold 0 or 1 when Ok is pressed.
     */
    int item;
    /**
     * Text shown after the version label. onCreate replaces the constructor's empty string with
     * the package version, or with a fixed placeholder if the lookup fails.
     */
    String versionName;
    Theme theme;
    public SettingsMenu(){
        item = 0;
        versionName="";
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(getApplicationContext());
        // The style must be set before setContentView so inflated views pick it up. The name from
        // Theme is turned into a style resource id by a lookup.
        setTheme(getResources().getIdentifier(theme.getTheme(), "style", getPackageName()));
        setContentView(R.layout.activity_settings);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception ex2) {
            versionName = "onbekend";
        }

        TextView scherminstellingen = findViewById(R.id.scherminstellingen);
        scherminstellingen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent nextScreen = new Intent(SettingsMenu.this, AddScreen.class);
                startActivity(nextScreen);
            }
        });
        TextView beveiligingsinstellingen = findViewById(R.id.beveiligingsinstellingen);
        beveiligingsinstellingen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent nextScreen = new Intent(SettingsMenu.this, SecuritySettings.class);
                startActivity(nextScreen);
            }
        });
        TextView themainstellingen = findViewById(R.id.themainstellingen);
        themainstellingen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent nextScreen = new Intent(SettingsMenu.this, ThemeSettings.class);
                startActivity(nextScreen);
            }
        });

        TextView versionnr = findViewById(R.id.versienummer);
        versionnr.setText("Controleer voor updates: Simlauncher versie "+versionName);
        // Tapping the version line only opens this app's store listing; no version comparison is
        // made here.
        versionnr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenbelia.android.launcher")));
            }
        });

        TextView herstel = findViewById(R.id.herstel);
        herstel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Match the preselected choice below
                item = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsMenu.this);
                TextView title = new TextView(getApplicationContext());
                title.setPadding(20,30,20,10);
                title.setTextSize(20);
                title.setTypeface(null, Typeface.BOLD);
                title.setText("Herstel standaard buttons en schermen");
                title.setTextColor(Color.BLACK);
                builder.setCustomTitle(title);
                String[] items = {"Standaard layout", "ABN-AMRO layout"};
                // The listener fires only when an entry is tapped, so pressing Ok without tapping
                // keeps the value set just above.
                builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int choice) {
                        item = choice;
                    }
                });

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the light theme is stored before the
                        // main activity starts and reads it.
                        SharedPreferences sharedPref = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("thema", "licht");
                        editor.commit();
                        // Deleting the saved button and screen files leaves the next load with no
                        // user data. Files that do not exist are skipped.
                        File file = new File(getApplicationContext().getFilesDir(), "buttons.json");
                        if(file.exists()) {
                            file.delete();
                        }
                        file = new File(getApplicationContext().getFilesDir(), "schermen.json");
                        if(file.exists()) {
                            file.delete();
                        }
                        // clearCache reports failure through its return value, which is ignored
                        // here. The try only catches unexpected exceptions.
                        try {
                            clearCache();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        // Both caches are marked unloaded so their in-memory contents are not
                        // reused after the files are gone.
                        ButtonsCache.getInstance().setCacheisloaded(false);
                        ScreensCache.getInstance().setCacheisloaded(false);

                        Intent mainActivityRestart = new Intent(SettingsMenu.this, MainActivity.class);
                        // Exactly one extra is set: choice 0 sends the standard-layout flag and
                        // choice 1 the other layout flag, which lets the main activity decide what
                        // to rebuild.
                        if(item == 0) {
                            mainActivityRestart.putExtra("standaardlayout", true);
                        }
                        if(item == 1) {
                            mainActivityRestart.putExtra("abnamrolayout", true);
                        }
                        startActivity(mainActivityRestart);
                        // finish closes this menu, so Back does not return to the settings after a
                        // reset.
                        finish();
                    }
                });
                builder.setNegativeButton("Annuleren", null);
                AlertDialog dialog = builder.create();
                dialog.show();
                // Dialog buttons exist only after show, so their colors are set afterwards.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.colorTextDark));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.colorTextDark));
            }
        });

        TextView sosinstellingen = findViewById(R.id.sosinstellingen);
        // The isTab boolean resource hides this entry on tablet configurations. The listener is
        // still attached, but a hidden view cannot be tapped.
        if(getResources().getBoolean(R.bool.isTab)){
            sosinstellingen.setVisibility(View.GONE);
        }
        sosinstellingen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starting an explicit component in another package throws when that app or
                // activity is missing. The catch then opens that app's store page instead.
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.zenbelia.android.simsos", "com.zenbelia.android.simsos.SOSSettings"));
                    startActivity(intent);
                }
                catch (Exception exc){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.zenbelia.android.simsos")));
                }
            }
        });

        final TextView telefooninstellingen = findViewById(R.id.telefooninstellingen);
        if(getResources().getBoolean(R.bool.isTab)){
            telefooninstellingen.setVisibility(View.GONE);
        }
        telefooninstellingen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int telefoonversie = 0;
                try {
                    // A missing package throws here and leaves telefoonversie at 0, which is how
                    // the check below tells "not installed" apart.
                    telefoonversie = getApplicationContext().getPackageManager().getPackageInfo("com.zenbelia.android.dialer", 0).versionCode;
                } catch (Exception e) {
                }

                // Only versions 1 to 9 get the outdated warning. For example, versionCode 7 shows
                // the dialog and 12 opens the phone settings. A value of 0 also takes the else
                // branch, where starting the missing activity fails and the store page opens.
                if( telefoonversie < 10 && !(telefoonversie <= 0)) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(SettingsMenu.this).create();
                    alertDialog.setTitle("Oude versie SimTelefoon");
                    alertDialog.setMessage("U heeft een oude versie SimTelefoon, update nu naar de laatste versie van SimTelefoon");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent dlintent = new Intent(Intent.ACTION_VIEW);
                            // The positive button opens a fixed download address in whatever app
                            // handles it.
                            dlintent.setData(Uri.parse("https://downloads.example/simlauncher/simtelefoon/latestversion/simtelefoon.apk"));
                            startActivity(dlintent);
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Annuleren", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int which) {
                            alertDialog.hide();
                        }
                    });
                    alertDialog.show();
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.zenbelia.android.dialer", "com.zenbelia.android.dialer.PhoneSettings"));
                        startActivity(intent);
                    }
                    catch (Exception exc){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.zenbelia.android.dialer")));
                    }
                }
            }
        });
        TextView toegankelijkheidinstellingen = findViewById(R.id.toegankelijkheidinstellingen);
        toegankelijkheidinstellingen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent nextScreen = new Intent(SettingsMenu.this, AccessibilitySettings.class);
                startActivity(nextScreen);
            }
        });
        TextView applijstinstellingen = findViewById(R.id.applijstinstellingen);
        applijstinstellingen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent nextScreen = new Intent(SettingsMenu.this, AppsSettings.class);
                startActivity(nextScreen);
            }
        });
    }
    /**
     * Deletes each entry directly inside the app cache directory and returns false at the first
     * entry that cannot be deleted, leaving the rest in place. File.delete fails on a non-empty
     * subdirectory, so one such folder makes the result false. A null from listFiles throws inside
     * the try and also yields false. An empty directory yields true.
     */
    public boolean clearCache() {
        // Get app cache dir
        boolean success;
        try {
            File cacheDir = getBaseContext().getCacheDir();
            success = true;
            // Delete every file in dir
            for (File file : cacheDir.listFiles()) {
                // Delete and stop if error
                if (!file.delete()) {
                    success = false;
                    break;
                }
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }
    boolean verifyInstalledbyPlaystore(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // True only when the recorded installer package name is one of the two listed names; a
        // null installer name gives false.
        return installer != null && validInstallers.contains(installer);
    }
}
