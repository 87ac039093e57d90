/*
 * Settings screen for six on/off accessibility options, each stored as a boolean in the private
 * preferences file "SharedPreferences". onCreate loads the saved values into six checkboxes and
 * wires label views that flip them, but nothing is written while the screen is open. The states
 * are written back only when the user presses Back or leaves the screen, and the FloatingButton
 * service is started or stopped to match the sixth option; both paths then finish the activity. On
 * Android 6.0 and later the sixth option is gated on the draw-over-other-apps permission,
 * requested through the system settings page and checked again in onActivityResult.
 */
package com.zenbelia.android.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AccessibilitySettings extends AppCompatActivity {
    /**
     * Request code for the overlay permission settings page; onActivityResult uses this value to
     * recognise that page's return.
     */
    private static final int DRAW_OVER_OTHER_APP_PERMISSION = 123;
    private static final int DRAW_OVER_OTHER_APP_PERMISSION2 = 124;
    Theme theme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme = new Theme(getApplicationContext());
        // Must run before setContentView so the inflated layout uses the style; getTheme supplies
        // a style name, which is resolved to a resource id at runtime.
        setTheme(getResources().getIdentifier(theme.getTheme(), "style", getPackageName())); //Theme ophalen
        setContentView(R.layout.activity_accessibility_settings);
        // Same file name and mode as onBackPressed and onUserLeaveHint use, so the keys read here
        // are the ones they write; a key never saved reads as false.
        SharedPreferences sharedPref = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        boolean checked1 = sharedPref.getBoolean("trilfunctie", false); //checkbox status ophalen
        // The checkboxes are final so the anonymous click listeners below can capture them.
        final CheckBox checkbox1 = findViewById(R.id.checkbox1);
        checkbox1.setChecked(checked1); //status instellen

        boolean checked2 = sharedPref.getBoolean("notificatiebar", false); //checkbox status ophalen
        final CheckBox checkbox2 = findViewById(R.id.checkbox2);
        checkbox2.setChecked(checked2); //status instellen

        boolean checked3 = sharedPref.getBoolean("dagdeel", false); //checkbox status ophalen
        final CheckBox checkbox3 = findViewById(R.id.checkbox3);
        checkbox3.setChecked(checked3); //status instellen

        boolean checked4 = sharedPref.getBoolean("slechtziendenklok", false); //checkbox status ophalen
        final CheckBox checkbox4 = findViewById(R.id.checkbox4);
        checkbox4.setChecked(checked4); //status instellen

        boolean checked5 = sharedPref.getBoolean("analogeklok", false); //checkbox status ophalen
        final CheckBox checkbox5 = findViewById(R.id.checkbox5);
        checkbox5.setChecked(checked5); //status instellen

        boolean checked6 = sharedPref.getBoolean("zwevendeknop", false); //checkbox status ophalen
        final CheckBox checkbox6 = findViewById(R.id.checkbox6);
        checkbox6.setChecked(checked6); //status instellen

        TextView trilfunctie = findViewById(R.id.trilfunctie);
        // Both texts of an option flip the same checkbox, which widens the tap target; the flip
        // only changes the view, and the value is persisted on exit.
        trilfunctie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox1.isChecked()){ //is de checkbox aangevinkt?
                    checkbox1.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox1.setChecked(true); //vinkje toevoegen
                }
            }

        });

        // Second tap target for the vibration option, with the same toggle on checkbox1.
        TextView trilfunctie2 = findViewById(R.id.trilfunctie2);
        trilfunctie2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox1.isChecked()){ //is de checkbox aangevinkt?
                    checkbox1.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox1.setChecked(true); //vinkje toevoegen
                }
            }

        });

        // Where isTab is true the vibration option is hidden, but checkbox1 still holds its loaded
        // value, so that value is saved back unchanged on exit.
        if (getResources().getBoolean(R.bool.isTab)) {
            trilfunctie.setVisibility(View.GONE);
            trilfunctie2.setVisibility(View.GONE);
            checkbox1.setVisibility(View.GONE);
        }

        // Options two to five follow the same pattern: two views per option, each inverting the
        // matching checkbox.
        TextView notificationbar = findViewById(R.id.notificationbar);
        notificationbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox2.isChecked()){ //is de checkbox aangevinkt?
                    checkbox2.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox2.setChecked(true); //vinkje toevoegen
                }
            }

        });

        TextView notificationbar2 = findViewById(R.id.notificationbar2);
        notificationbar2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox2.isChecked()){ //is de checkbox aangevinkt?
                    checkbox2.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox2.setChecked(true); //vinkje toevoegen
                }
            }

        });

        // Option three, saved under key "dagdeel", uses the same two-view toggle on checkbox3.
        TextView dagdeel1 = findViewById(R.id.dagdeel1);
        dagdeel1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox3.isChecked()){ //is de checkbox aangevinkt?
                    checkbox3.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox3.setChecked(true); //vinkje toevoegen
                }
            }

        });

        TextView dagdeel2 = findViewById(R.id.dagdeel2);
        dagdeel2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox3.isChecked()){ //is de checkbox aangevinkt?
                    checkbox3.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox3.setChecked(true); //vinkje toevoegen
                }
            }

        });

        TextView klok1 = findViewById(R.id.klok1);
        klok1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox4.isChecked()){ //is de checkbox aangevinkt?
                    checkbox4.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox4.setChecked(true); //vinkje toevoegen
                }
            }

        });

        TextView klok2 = findViewById(R.id.klok2);
        klok2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox4.isChecked()){ //is de checkbox aangevinkt?
                    checkbox4.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox4.setChecked(true); //vinkje toevoegen
                }
            }

        });


        // Option five, saved under key "analogeklok"; the local names differ from the view ids
        // analogeklok1 and analogeklok2, but the wiring is the same.
        TextView lanaloog1 = findViewById(R.id.analogeklok1);
        lanaloog1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox5.isChecked()){ //is de checkbox aangevinkt?
                    checkbox5.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox5.setChecked(true); //vinkje toevoegen
                }
            }

        });

        TextView lanaloog2 = findViewById(R.id.analogeklok2);
        lanaloog2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if(checkbox5.isChecked()){ //is de checkbox aangevinkt?
                    checkbox5.setChecked(false); //verwijder het vinkje
                }else{
                    checkbox5.setChecked(true); //vinkje toevoegen
                }
            }

        });

        // Unlike the other options, this toggle depends on the overlay permission, because the
        // option decides whether FloatingButton is started on exit.
        TextView lzwevendeknop1 = findViewById(R.id.zwevendeknop1);
        lzwevendeknop1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                // Settings.canDrawOverlays exists only from API 23 (M), so older devices take the
                // else branch and flip the box directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Check if the application has draw over other apps permission or not?
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        // Without the permission the box is not flipped here; the system overlay
                        // settings page for this package opens instead, and the outcome is handled
                        // in onActivityResult.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        // Without this flag the start counts as leaving, and onUserLeaveHint closes the screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivityForResult(intent, DRAW_OVER_OTHER_APP_PERMISSION);
                    }else{
                        // Permission already held: this is a plain toggle, so the user can also
                        // switch the option off.
                        if(checkbox6.isChecked()){ //is de checkbox aangevinkt?
                            checkbox6.setChecked(false); //verwijder het vinkje
                        }else{
                            checkbox6.setChecked(true); //vinkje toevoegen
                        }
                    }
                }else{
                    if(checkbox6.isChecked()){ //is de checkbox aangevinkt?
                        checkbox6.setChecked(false); //verwijder het vinkje
                    }else{
                        checkbox6.setChecked(true); //vinkje toevoegen
                    }
                }
            }

        });

        // Same permission-gated toggle as above, attached to the LinearLayout row instead of a
        // TextView.
        LinearLayout lzwevendeknop2 = findViewById(R.id.zwevendeknop2);
        lzwevendeknop2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { //wanneer erop wordt geklikt
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Check if the application has draw over other apps permission or not?
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        // Without this flag the start counts as leaving, and onUserLeaveHint closes the screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivityForResult(intent, DRAW_OVER_OTHER_APP_PERMISSION);
                    }else{
                        if(checkbox6.isChecked()){ //is de checkbox aangevinkt?
                            checkbox6.setChecked(false); //verwijder het vinkje
                        }else{
                            checkbox6.setChecked(true); //vinkje toevoegen
                        }
                    }
                }else{
                    if(checkbox6.isChecked()){ //is de checkbox aangevinkt?
                        checkbox6.setChecked(false); //verwijder het vinkje
                    }else{
                        checkbox6.setChecked(true); //vinkje toevoegen
                    }
                }

            }

        });

    }

    /**
     * Replaces the default Back handling: super is not called, so the states are saved first and
     * finish is called explicitly.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sharedPref = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        // One editor is reused, so each commit writes every put made so far; after the six blocks
        // the file holds the current state of every checkbox.
        SharedPreferences.Editor editor = sharedPref.edit();

        CheckBox check1 = findViewById(R.id.checkbox1);
        if(check1.isChecked()){
            // commit writes synchronously, so the values are stored before the service call and
            // finish below run.
            editor.putBoolean("trilfunctie", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("trilfunctie", false); //optie opslaan
            editor.commit();
        }

        CheckBox check2 = findViewById(R.id.checkbox2);
        if(check2.isChecked()){
            editor.putBoolean("notificatiebar", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("notificatiebar", false); //optie opslaan
            editor.commit();
        }

        CheckBox check3 = findViewById(R.id.checkbox3);
        if(check3.isChecked()){
            editor.putBoolean("dagdeel", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("dagdeel", false); //optie opslaan
            editor.commit();
        }

        CheckBox check4 = findViewById(R.id.checkbox4);
        if(check4.isChecked()){
            editor.putBoolean("slechtziendenklok", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("slechtziendenklok", false); //optie opslaan
            editor.commit();
        }

        CheckBox check5 = findViewById(R.id.checkbox5);
        if(check5.isChecked()){
            editor.putBoolean("analogeklok", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("analogeklok", false); //optie opslaan
            editor.commit();
        }

        // The floating button option also drives the service: checked starts FloatingButton and
        // unchecked stops it. This happens on every exit, even when the box was not touched.
        CheckBox check6 = findViewById(R.id.checkbox6);
        if(check6.isChecked()){
            editor.putBoolean("zwevendeknop", true); //optie opslaan
            editor.commit();
            startService(new Intent(this,FloatingButton.class));
        }else{
            editor.putBoolean("zwevendeknop", false); //optie opslaan
            editor.commit();
            stopService(new Intent(this,FloatingButton.class));

        }

        finish();

    }

    /**
     * Only the overlay-permission request is handled here; any other request code goes to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == DRAW_OVER_OTHER_APP_PERMISSION) {
            // resultCode is ignored; instead the permission itself is re-read with
            // canDrawOverlays.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Check if the permission is granted or not.
                if (!Settings.canDrawOverlays(this)) {
                    // Permission still missing on return: the screen closes through finish, which
                    // does not run the saving code in onBackPressed or onUserLeaveHint, so toggles
                    // made during this visit are not written.
                    finish();
                }else{
                    // The box is set checked, not inverted, so returning with the permission
                    // always leaves the option on; it is saved on the next exit.
                    final CheckBox checkbox = findViewById(R.id.checkbox6);
                    checkbox.setChecked(true); //vinkje toevoegen
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called when the user leaves through their own action, such as pressing Home. It saves the
     * same six values and handles the service exactly as onBackPressed does, then finishes, so the
     * screen is not kept in the background.
     */
    @Override
    protected void onUserLeaveHint() {
        SharedPreferences sharedPref = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        CheckBox check1 = findViewById(R.id.checkbox1);
        if(check1.isChecked()){
            editor.putBoolean("trilfunctie", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("trilfunctie", false); //optie opslaan
            editor.commit();
        }

        CheckBox check2 = findViewById(R.id.checkbox2);
        if(check2.isChecked()){
            editor.putBoolean("notificatiebar", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("notificatiebar", false); //optie opslaan
            editor.commit();
        }

        CheckBox check3 = findViewById(R.id.checkbox3);
        if(check3.isChecked()){
            editor.putBoolean("dagdeel", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("dagdeel", false); //optie opslaan
            editor.commit();
        }

        CheckBox check4 = findViewById(R.id.checkbox4);
        if(check4.isChecked()){
            editor.putBoolean("slechtziendenklok", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("slechtziendenklok", false); //optie opslaan
            editor.commit();
        }

        CheckBox check5 = findViewById(R.id.checkbox5);
        if(check5.isChecked()){
            editor.putBoolean("analogeklok", true); //optie opslaan
            editor.commit();
        }else{
            editor.putBoolean("analogeklok", false); //optie opslaan
            editor.commit();
        }

        // Same service rule as in onBackPressed; the two methods write identical keys and must
        // stay in step when an option changes.
        CheckBox check6 = findViewById(R.id.checkbox6);
        if(check6.isChecked()){
            editor.putBoolean("zwevendeknop", true); //optie opslaan
            editor.commit();
            startService(new Intent(this,FloatingButton.class));
        }else{
            editor.putBoolean("zwevendeknop", false); //optie opslaan
            editor.commit();
            stopService(new Intent(this,FloatingButton.class));

        }

        finish();
    }


}
