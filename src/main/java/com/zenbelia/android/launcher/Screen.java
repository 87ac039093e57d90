/*
 * Runs one launcher screen. It reads screen and button definitions from JSON files in app storage
 * into shared caches, picks the entry matching the integer "id" extra, inflates a grid layout
 * sized to that screen's button count and binds each button to the action its type names. Both
 * onCreate and onResume reload preferences, fill the caches and decode the toggle bitmaps before
 * calling getScreen, which depends on all of them. Screen 1 also has a header with clock, date,
 * battery, wifi and alarm state, which three background threads refresh by posting work to the UI
 * thread. Most button actions interrupt those threads before launching another activity.
 */
package com.zenbelia.android.launcher;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.leondzn.simpleanalogclock.SimpleAnalogClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Screen extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built fresh in onCreate and onResume from the application context. Its getTheme() string is
     * resolved as a style resource name of this package and passed to setTheme.
     */
    Theme theme;
    /**
     * Screen to show, read from the intent's "id" extra in onCreate; 0 when the extra is missing.
     * Value 1 selects the main layouts with the clock header, starts the refresh threads and makes
     * the back key do nothing. The value must match an id in the screens cache, or getScreen shows
     * a not-found dialog.
     */
    int schermid = 0;
    /**
     * Copied by getScreen from the matching screens-cache entry. A null background means no image
     * is set and no button tints are applied.
     */
    String name = "";
    Bitmap icon = null;
    Bitmap background = null;
    /**
     * Sized to layoutbuttons in getScreen and filled by looking up views named button1 to buttonN,
     * so index i holds button i+1. A button entry with id k is therefore drawn at index k-1;
     * buttonslabels follows the same indexing with label1 to labelN.
     */
    ImageButton[] buttons;
    TextView[] buttonslabels;
    /**
     * Button count of the current screen, parsed from the screens cache. It selects the layout and
     * sizes both view arrays: 1, 4, 6 or 9 on screen 1, and 1, 4, 8 or 12 on other screens.
     */
    int layoutbuttons = 0;
    /**
     * Set to true only in onDestroy. Until then the outer loop of each refresh thread starts its
     * inner loop again after an InterruptedException.
     */
    boolean stopthreads = false;
    /**
     * Parallel lists rebuilt by loadAppsCache, where index j describes the same launcher activity
     * in each list. They are reset on every call, so they stay empty whenever the cached copy in
     * AppsCache is reused.
     */
    List<ResolveInfo> installedApps = new ArrayList<ResolveInfo>();
    List<String> packagenames = new ArrayList<String>();
    List<String> labels = new ArrayList<String>();
    List<Bitmap> appicons = new ArrayList<Bitmap>();
    int CHOOSE_FILE_REQUESTCODE = 11;
    int PICKFILE_RESULT_CODE = 12;
    String thema;
    /**
     * Preference mirrors read in onCreate and onResume. notificationbar drives the fullscreen
     * flags and the status bar handling in onWindowFocusChanged; slechtziendenklok restyles the
     * header; analogeklok picks the clock shown; zwevendeknop starts or stops the FloatingButton
     * service.
     */
    boolean notificationbar = false;
    boolean slechtziendenklok = false;
    boolean analogeklok = false;
    boolean zwevendeknop = false;
    boolean toegankelijkheidsknop = false;

    /**
     * Decoded from resources by loadDynamicButtonIcons. loadButtons and the wifi and speaker click
     * handlers swap these in to show the current state instead of the icon stored with the button.
     */
    Bitmap wifion;
    Bitmap wifioff;
    Bitmap speakeron;
    Bitmap speakeroff;

    /**
     * Runs right after onCreate on first start and on every return to this screen, so the layout
     * is inflated twice at start. The cache loaders return early once their flag is set, so what
     * is actually redone here is the preference read, the app-count check and the layout.
     * Rebuilding the layout is also what brings back buttons that a click handler disabled.
     */
    @Override
    protected void onResume() { //Instellingen opnieuw laden en UI bijwerken
        super.onResume();
        theme = new Theme(this.getApplicationContext());
        // getIdentifier returns 0 when no style with the theme's name exists in this package.
        setTheme(getResources().getIdentifier(theme.getTheme(), "style", this.getPackageName()));

        SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        notificationbar = prefs.getBoolean("notificatiebar", false);
        slechtziendenklok = prefs.getBoolean("slechtziendenklok", false);
        analogeklok = prefs.getBoolean("analogeklok", false);
        zwevendeknop = prefs.getBoolean("zwevendeknop", false);
        toegankelijkheidsknop = prefs.getBoolean("toegankelijkheidsknop", false);
        thema = prefs.getString("thema", "licht");

        // FLAG_FORCE_NOT_FULLSCREEN is cleared in both branches so that only FLAG_FULLSCREEN
        // decides whether the status bar is hidden; with notificationbar true it is hidden.
        if (notificationbar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The order matters. getScreen reads the screens and buttons caches, and loadButtons uses
        // the toggle bitmaps, so all four loaders must run before it.
        loadScreensCache();
        loadButtonsCache();
        loadAppsCache();
        loadDynamicButtonIcons();
        getScreen();

        // Header views exist only in the screen-1 layouts. The threads are not started here
        // because a Thread can be started only once and onCreate already did it.
        if (schermid == 1) {
            setDateTime();
            setBatteryPercents();
            setAnalogClock();
            setWifi();
        }

        // From Android M on, the service is started or stopped only when the overlay permission is
        // granted; without it, its running state is left as it was. Below M no permission check is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                if (zwevendeknop) {
                    // FloatingButton is started or stopped on every resume, so toggling
                    // zwevendeknop in the preferences takes effect on the next return here.
                    startService(new Intent(this, FloatingButton.class));
                } else {
                    stopService(new Intent(this, FloatingButton.class));
                }
            }
        } else {
            if (zwevendeknop) {
                startService(new Intent(this, FloatingButton.class));
            } else {
                stopService(new Intent(this, FloatingButton.class));
            }
        }
    }

    /**
     * On screen 1 the empty branch swallows the back key, so that screen cannot be left this way.
     * Any other screen closes and reveals the activity that opened it.
     */
    @Override
    public void onBackPressed() { //Actie terugknop, alleen als het scherm een ander dan de hoofdpagina is
        if (schermid == 1) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theme = new Theme(this.getApplicationContext());
        setTheme(getResources().getIdentifier(theme.getTheme(), "style", this.getPackageName()));

        // A missing extra gives 0, which matches no cache entry unless a screen is stored with id
        // 0.
        this.schermid = getIntent().getIntExtra("id", 0);

        SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        notificationbar = prefs.getBoolean("notificatiebar", false);
        slechtziendenklok = prefs.getBoolean("slechtziendenklok", false);
        analogeklok = prefs.getBoolean("analogeklok", false);
        zwevendeknop = prefs.getBoolean("zwevendeknop", false);

        if (notificationbar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        loadScreensCache();
        loadButtonsCache();
        loadAppsCache();
        loadDynamicButtonIcons();
        getScreen();

        // Only screen 1 starts the refresh threads, and only here, because starting a Thread a
        // second time throws.
        if (schermid == 1) {
            setDateTime();
            setBatteryPercents();
            setAnalogClock();
            setWifi();

            timeThread.start();
            wifiThread.start();
            batteryThread.start();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                if (zwevendeknop) {
                    startService(new Intent(this, FloatingButton.class));
                } else {
                    stopService(new Intent(this, FloatingButton.class));
                }
            }
        } else {
            if (zwevendeknop) {
                startService(new Intent(this, FloatingButton.class));
            } else {
                stopService(new Intent(this, FloatingButton.class));
            }
        }
    }

    /**
     * Looks up schermid in the screens cache, copies that entry's name, icon, background and
     * button count, inflates the matching layout, wires the header on screen 1, applies tints and
     * fills the buttons. There is no break in the search, so with duplicate ids the last entry
     * wins. The layoutbuttons string must parse as an integer. If no entry matches, a dialog is
     * shown and its OK button finishes the activity.
     */
    public void getScreen() {
        List<String> ids = ScreensCache.getInstance().getIds();
        List<String> names = ScreensCache.getInstance().getNames();
        List<Bitmap> icons = ScreensCache.getInstance().getIcons();
        List<Bitmap> backgrounds = ScreensCache.getInstance().getBackgrounds();
        List<String> layoutbuttons = ScreensCache.getInstance().getLayoutbuttons();

        boolean found = false;

        // Ids were stored by loadScreensCache as String.valueOf of an int, so parseInt always
        // succeeds on them.
        for (int i = 0; i < ids.size(); i++) {
            if (schermid == Integer.parseInt(ids.get(i))) {
                name = names.get(i);
                icon = icons.get(i);
                background = backgrounds.get(i);
                this.layoutbuttons = Integer.parseInt(layoutbuttons.get(i));
                found = true;
            }
        }

        if (found == true) {    //Als scherm gevonden is in lijst schermen.json database toon juist scherm
            if (schermid == 1) {
                // Screen 1 uses the main layouts, which include the header. For example, a count
                // of 6 selects the 3x2 grid.
                if (this.layoutbuttons == 1) {
                    setContentView(R.layout.activity_main_1x1);
                } else if (this.layoutbuttons == 4) {
                    setContentView(R.layout.activity_main_2x2);
                } else if (this.layoutbuttons == 6) {
                    setContentView(R.layout.activity_main_3x2);
                } else if (this.layoutbuttons == 9) {
                    setContentView(R.layout.activity_main_3x3);
                }
                // Needs the header's settings icon, which only the screen-1 layouts contain, so it
                // is wired after setContentView.
                setSettingsButton();

                TextView time = findViewById(R.id.time);

                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the digital time or the analog clock opens the system alarm
                        // list.
                        Intent alarm = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                        startActivity(alarm);
                    }
                });

                SimpleAnalogClock clock = findViewById(R.id.clock);

                clock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent alarm = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                        startActivity(alarm);
                    }
                });

                ImageView wifi = findViewById(R.id.wifi);

                wifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the header wifi icon opens the system wifi settings.
                        Intent wifi = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(wifi);
                    }
                });

                // Only the header is restyled: the bottom bar and the date get the dark colour,
                // and date and time get white text, with padding and sizes set by orientation and
                // the isTab boolean resource. For example, a phone in portrait gets a date of 24
                // sp and a time of 43 sp, while a tablet in landscape gets 44 sp and 63 sp.
                if (slechtziendenklok) { //Geef de schermachtergronden een donkere kleur als in de instellingen is aangevinkt
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        LinearLayout layout = findViewById(R.id.headerbottom);
                        layout.setBackgroundColor(Color.parseColor("#333333"));

                        TextView date = findViewById(R.id.date);
                        date.setTextColor(Color.parseColor("#ffffff"));
                        date.setPadding(15, 2, 0, 0);

                        boolean isTablet = getResources().getBoolean(R.bool.isTab);

                        if (isTablet) {
                            date.setTextSize(44);
                        } else {
                            date.setTextSize(24);
                        }

                        TextView timeView = findViewById(R.id.time);
                        timeView.setTextColor(Color.parseColor("#ffffff"));
                        timeView.setPadding(0, 0, 20, 0);

                        if (isTablet) {
                            timeView.setTextSize(60);
                        } else {
                            timeView.setTextSize(43);
                        }
                    } else {
                        LinearLayout layout = findViewById(R.id.headerbottom);
                        layout.setBackgroundColor(Color.parseColor("#333333"));

                        TextView date = findViewById(R.id.date);
                        date.setBackgroundColor(Color.parseColor("#333333"));
                        date.setTextColor(Color.parseColor("#ffffff"));
                        date.setPadding(5, 12, 0, 0);

                        boolean isTablet = getResources().getBoolean(R.bool.isTab);

                        if (isTablet) {
                            date.setTextSize(44);
                        } else {
                            date.setTextSize(24);
                        }

                        TextView timeView = findViewById(R.id.time);
                        timeView.setTextColor(Color.parseColor("#ffffff"));
                        timeView.setPadding(15, 0, 0, 0);

                        if (isTablet) {
                            timeView.setTextSize(63);
                        } else {
                            timeView.setTextSize(27);
                        }
                    }
                }
            } else {
                if (this.layoutbuttons == 1) {
                    setContentView(R.layout.activity_scherm_1x1);
                } else if (this.layoutbuttons == 4) {
                    setContentView(R.layout.activity_scherm_2x2);
                } else if (this.layoutbuttons == 8) {
                    setContentView(R.layout.activity_scherm_2x4);
                } else if (this.layoutbuttons == 12) {
                    setContentView(R.layout.activity_scherm_3x4);
                }
            }

            // Knoppen en labels opzoeken
            this.buttons = new ImageButton[this.layoutbuttons];
            // Ids are resolved by name at run time, so the layout must define button1 to buttonN
            // and label1 to labelN for N = layoutbuttons. getIdentifier gives 0 for a missing
            // name, which leaves a null slot in the array.
            for (int i = 0; i < this.buttons.length; i++) {
                String buttonname = "button" + (i+1);
                int id = getResources().getIdentifier(buttonname, "id", getPackageName());
                this.buttons[i] = findViewById(id);
            }
            this.buttonslabels = new TextView[this.layoutbuttons];
            for (int i = 0; i < this.buttonslabels.length; i++) {
                String buttonname = "label" + (i+1);
                int id = getResources().getIdentifier(buttonname, "id", getPackageName());
                this.buttonslabels[i] = findViewById(id);
            }

            // Tints are applied only when the screen has a background image.
            if (background != null) {
                try {
                    Drawable dr = new BitmapDrawable(getResources(), background);
                    LinearLayout layout = findViewById(R.id.background);
                    layout.setBackground(dr);
                    LinearLayout timelayout = null;
                    if (schermid == 1) {
                        timelayout = findViewById(R.id.header);
                    }
                    // ColorStateList uses the first state set that matches, so the pressed and
                    // selected sets come first. The empty set matches every state and must stay
                    // last; it supplies the resting colour, colorSchermButtonLight here and
                    // colorSchermButtonDark in the dark list.
                    ColorStateList lightTint = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{getResources().getColor(R.color.colorSchermButtonclicked), getResources().getColor(R.color.colorSchermButtonclicked),getResources().getColor(R.color.colorSchermButtonLight)});
                    ColorStateList darkTint = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{}}, new int[]{getResources().getColor(R.color.colorSchermButtonclicked), getResources().getColor(R.color.colorSchermButtonclicked),getResources().getColor(R.color.colorSchermButtonDark)});
                    for (int i = 0; i < this.buttons.length; i++) {

                        // Only thema values "licht" and "donker" set a tint; any other value keeps
                        // the layout's own backgrounds. On screen 1 the header gets the same tint
                        // as the buttons.
                        if (thema.equals("licht")) {
                            this.buttons[i].setBackgroundTintList(lightTint);
                            if (schermid == 1) {
                                timelayout.setBackgroundTintList(lightTint);
                            }
                        } else if (thema.equals("donker")) {
                            this.buttons[i].setBackgroundTintList(darkTint);
                            if (schermid == 1) {
                                timelayout.setBackgroundTintList(darkTint);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while tinting is printed, and the buttons are still filled by
                    // loadButtons below.
                    System.out.println(e);
                }
            }

            // Runs after both arrays are filled, because loadButtons clears and draws through
            // them.
            loadButtons();
        } else { //Geef melding dat scherm niet gevonden is
            final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_ok, null);

            TextView text = dialogView.findViewById(R.id.text);
            TextView ok = dialogView.findViewById(R.id.ok);

            // The activity has no layout of its own in this case; the dialog is its only content,
            // and its OK button closes both the dialog and the activity.
            text.setText("Scherm niet gevonden");

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                    finish();
                }
            });

            dialogBuilder.setView(dialogView);
            dialogBuilder.show();
        }
    }

    @Override
    public void onClick(View view) { //Loopt de knoppen langs zonder verdere actie
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getId() == view.getId()) {
            }
        }
    }

    /**
     * Clears every button, then walks the whole buttons cache and draws each entry whose schermid
     * equals this screen at grid position id-1, binding its click action. The guards skip ids
     * larger than the layout's count; for example, id 7 on a 6-button screen is ignored. The cache
     * lists are read together, so entry i is ids[i], types[i], actions[i] and so on.
     */
    public void loadButtons() { //Knoppen toevoegen
        final List<String> ids = ButtonsCache.getInstance().getIds(); //Haal lijsten op uit de ButtonsCache
        List<String> schermids = ButtonsCache.getInstance().getSchermids();
        List<String> types = ButtonsCache.getInstance().getTypes();
        List<String> actions = ButtonsCache.getInstance().getActions();
        List<String> labels = ButtonsCache.getInstance().getLabels();
        final List<Bitmap> icons = ButtonsCache.getInstance().getIcons();

        // Grid positions with no entry end up with no image and a hidden label.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setImageBitmap(null);
            buttonslabels[i].setText("");
            buttonslabels[i].setVisibility(View.GONE);
        }

        for (int i = 0; i < ids.size(); i++) {
            final int button_id = Integer.parseInt(ids.get(i));
            int schermId = Integer.parseInt(schermids.get(i));
            final String type = types.get(i);
            final String action = actions.get(i);
            String label = labels.get(i);
            Bitmap icon = icons.get(i);
            if (schermId == schermid) {
                // For the wifi type, the stored icon is replaced by the "on" bitmap when wifi is
                // enabled. When wifi is off, the stored icon is kept.
                if (type.equals("wifi")) {
                    WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    boolean wifiOn = wifi.isWifiEnabled();
                    if (wifiOn) {
                        icon = wifion;
                    }
                }
                if (type.equals("speaker")) {
                    AudioManager audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    int ringerMode = audio.getRingerMode();
                    NotificationManager notificationManager = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
                    // From M on, the ringer state is shown only when notification policy access is
                    // granted; without it, the stored icon stays.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                        if (!notificationManager.isNotificationPolicyAccessGranted()) {

                        } else {
                            if (ringerMode == AudioManager.RINGER_MODE_NORMAL ) {
                                icon = speakeron;
                            } else {
                                icon = speakeroff;
                            }
                        }
                    } else {
                        if (ringerMode == AudioManager.RINGER_MODE_NORMAL ) {
                            icon = speakeron;
                        } else {
                            icon = speakeroff;
                        }
                    }
                }
                // The single-button layout addresses button1 and label1 by id instead of through
                // the arrays. It returns after the first matching entry, so later entries for this
                // screen are not drawn. Both schermid branches do the same work.
                if (layoutbuttons == 1 && button_id < 2) {
                    if (schermid == 1) {
                        if (!label.equals("")) {
                            ImageButton b = findViewById(R.id.button1);
                            TextView t = findViewById(R.id.label1);
                            t.setVisibility(View.VISIBLE);
                            b.setImageBitmap(icon);
                            t.setText(label);
                            // Tablets get a label text size of 30 sp; phones keep the size from
                            // the layout.
                            boolean isTablet = getResources().getBoolean(R.bool.isTab);
                            if (isTablet) {
                                t.setTextSize(30);
                            }
                            setButtonAction(button_id, type, action);
                            return;
                        } else {
                            ImageButton b = findViewById(R.id.button1);
                            TextView t = findViewById(R.id.label1);
                            t.setVisibility(View.GONE);
                            b.setImageBitmap(icon);
                            setButtonAction(button_id, type, action);
                            return;
                        }
                    } else {
                        if (!label.equals("")) {
                            ImageButton b = findViewById(R.id.button1);
                            TextView t = findViewById(R.id.label1);
                            t.setVisibility(View.VISIBLE);
                            b.setImageBitmap(icon);
                            t.setText(label);
                            boolean isTablet = getResources().getBoolean(R.bool.isTab);
                            if (isTablet) {
                                t.setTextSize(30);
                            }
                            setButtonAction(button_id, type, action);
                            return;
                        } else {
                            ImageButton b = findViewById(R.id.button1);
                            TextView t = findViewById(R.id.label1);
                            t.setVisibility(View.GONE);
                            b.setImageBitmap(icon);
                            setButtonAction(button_id, type, action);
                            return;
                        }
                    }
                } else if (layoutbuttons == 4 && button_id < 5) {
                    if (schermid == 1) {
                        if (!label.equals("")) {
                            buttons[button_id-1].setImageBitmap(icon);
                            buttonslabels[button_id-1].setVisibility(View.VISIBLE);
                            buttonslabels[button_id-1].setText(label);
                            boolean isTablet = getResources().getBoolean(R.bool.isTab);
                            if (isTablet) {
                                buttonslabels[button_id-1].setTextSize(30);
                            }
                            setButtonAction(button_id, type, action);
                        } else {
                            buttons[button_id-1].setImageBitmap(icon);
                            buttonslabels[button_id-1].setVisibility(View.GONE);
                            setButtonAction(button_id, type, action);
                        }
                    } else {
                        if (!label.equals("")) {
                            buttons[button_id-1].setImageBitmap(icon);
                            buttonslabels[button_id-1].setVisibility(View.VISIBLE);
                            buttonslabels[button_id-1].setText(label);
                            boolean isTablet = getResources().getBoolean(R.bool.isTab);
                            if (isTablet) {
                                buttonslabels[button_id-1].setTextSize(30);
                            }
                            setButtonAction(button_id, type, action);
                        } else {
                            buttons[button_id-1].setImageBitmap(icon);
                            buttonslabels[button_id-1].setVisibility(View.GONE);
                            setButtonAction(button_id, type, action);
                        }
                    }
                } else if (layoutbuttons == 6 && button_id < 7) {
                    if (!label.equals("")) {
                        buttons[button_id-1].setImageBitmap(icon);
                        buttonslabels[button_id-1].setVisibility(View.VISIBLE);
                        buttonslabels[button_id-1].setText(label);
                        boolean isTablet = getResources().getBoolean(R.bool.isTab);
                        if (isTablet) {
                            buttonslabels[button_id-1].setTextSize(30);
                        }
                        setButtonAction(button_id, type, action);
                    } else {
                        buttons[button_id-1].setImageBitmap(icon);
                        buttonslabels[button_id-1].setVisibility(View.GONE);
                        setButtonAction(button_id, type, action);
                    }
                } else if (layoutbuttons == 8 && button_id < 9) {
                    if (!label.equals("")) {
                        buttons[button_id-1].setImageBitmap(icon);
                        buttonslabels[button_id-1].setVisibility(View.VISIBLE);
                        buttonslabels[button_id-1].setText(label);
                        boolean isTablet = getResources().getBoolean(R.bool.isTab);
                        if (isTablet) {
                            buttonslabels[button_id-1].setTextSize(30);
                        }
                        setButtonAction(button_id, type, action);
                    } else {
                        buttons[button_id-1].setImageBitmap(icon);
                        buttonslabels[button_id-1].setVisibility(View.GONE);
                        setButtonAction(button_id, type, action);
                    }
                } else if (layoutbuttons == 9 && button_id < 10) {
                    if (!label.equals("")) {
                        buttons[button_id-1].setImageBitmap(icon);
                        buttonslabels[button_id-1].setVisibility(View.VISIBLE);
                        buttonslabels[button_id-1].setText(label);
                        boolean isTablet = getResources().getBoolean(R.bool.isTab);
                        if (isTablet) {
                            buttonslabels[button_id-1].setTextSize(30);
                        }
                        setButtonAction(button_id, type, action);
                    } else {
                        buttons[button_id-1].setImageBitmap(icon);
                        buttonslabels[button_id-1].setVisibility(View.GONE);
                        setButtonAction(button_id, type, action);
                    }
                } else if (layoutbuttons == 12 && button_id < 13) {
                    if (!label.equals("")) {
                        buttons[button_id-1].setImageBitmap(icon);
                        buttonslabels[button_id-1].setVisibility(View.VISIBLE);
                        buttonslabels[button_id-1].setText(label);
                        boolean isTablet = getResources().getBoolean(R.bool.isTab);
                        if (isTablet) {
                            buttonslabels[button_id-1].setTextSize(30);
                        }
                        setButtonAction(button_id, type, action);
                    } else {
                        buttons[button_id-1].setImageBitmap(icon);
                        buttonslabels[button_id-1].setVisibility(View.GONE);
                        setButtonAction(button_id, type, action);
                    }
                }
            }
        }
    }

    /**
     * Attaches a click listener to buttons[button_id-1] chosen by type. action carries that type's
     * parameter, such as a number, mail address, package name, web address, screen id or contact
     * id, and is captured for click time. A type matching no branch attaches nothing. trilfunctie
     * is read once here, so a change applies when getScreen binds the buttons again. Most handlers
     * disable their button on click so repeated taps do not launch twice.
     */
    public void setButtonAction(final int button_id, final String type, final String action) { //Actie van de knop updaten
        SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        final boolean trilfunctie = prefs.getBoolean("trilfunctie", false);

        // When trilfunctie is on, each handler vibrates for 150 ms before acting.
        final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Opens the launch activity of the named dialer package if it is installed, otherwise that
        // package's store page through the market: scheme.
        if (type.equals("bellen")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until onResume inflates a fresh layout through
                    // getScreen.
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    // The refresh threads are interrupted before another activity comes to the
                    // front.
                    stopThreads();
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    if (isAppInstalled("com.zenbelia.android.dialer")) {
                        Intent intent2 = packageManager.getLaunchIntentForPackage("com.zenbelia.android.dialer");
                        startActivity(intent2);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.zenbelia.android.dialer")));
                    }
                }
            });
        }
        if (type.equals("email")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    // Same pattern for the named mail package: launch it if it is installed,
                    // otherwise open its store page.
                    if (isAppInstalled("com.google.android.gm")) {
                        Intent intent2 = getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
                        startActivity(intent2);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gm")));
                    }
                }
            });
        }
        if (type.equals("sms")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    // CATEGORY_APP_MESSAGING lets the system pick the default messaging app. When
                    // no activity matches, startActivity throws, and the error dialog is shown
                    // instead.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
                    try {
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Screen.this);
                        alertDialogBuilder.setTitle("Foutmelding");
                        alertDialogBuilder
                                .setMessage("Geen SMS functionaliteit geinstalleerd op dit apparaat")
                                .setPositiveButton("OK",null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            });
        }
        if (type.equals("adresboek")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    // Views the contacts directory URI; when no app handles it, the caught
                    // exception shows the error dialog.
                    Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                    try {
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Screen.this);
                        alertDialogBuilder.setTitle("Foutmelding");
                        alertDialogBuilder
                                .setMessage("Geen contactenlijst geinstalleerd op dit apparaat")
                                .setPositiveButton("OK",null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            });
        }

        // First tries a vendor file manager by package name. getLaunchIntentForPackage returns
        // null when that package is absent, so the setAction call throws and control moves to the
        // generic ACTION_GET_CONTENT picker for any type. If that also finds no activity, an error
        // dialog is shown.
        if (type.equals("bestanden")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    try {
                        Intent samsungIntent = getPackageManager().getLaunchIntentForPackage("com.sec.android.app.myfiles");
                        samsungIntent.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
                        samsungIntent.putExtra("samsung.myfiles.intent.extra.START_PATH", Environment.getExternalStoragePublicDirectory(Environment.getExternalStorageState()).getPath());
                        startActivity(samsungIntent);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setType("*/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        try {
                            startActivity(intent);
                        }
                        catch (Exception exception) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Screen.this);
                            alertDialogBuilder.setTitle("Foutmelding");
                            alertDialogBuilder
                                    .setMessage("Geen bestandsbeheer geinstalleerd op dit apparaat")
                                    .setPositiveButton("OK",null);
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }
                }
            });
        }

        // Tries three steps in order: the named calculator package, then any activity in
        // CATEGORY_APP_CALCULATOR, and finally that package's store page when the category has no
        // match.
        if (type.equals("calculator")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    if (isAppInstalled("com.sec.android.app.popupcalculator")) {
                        Intent intent2 = getPackageManager().getLaunchIntentForPackage("com.sec.android.app.popupcalculator");
                        startActivity(intent2);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
                        try {
                            startActivity(intent);
                        }
                        catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.sec.android.app.popupcalculator")));
                        }
                    }
                }
            });
        }
        // Opens the default calendar through CATEGORY_APP_CALENDAR; when no activity matches, an
        // error dialog is shown.
        if (type.equals("agenda")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
                    try {
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Screen.this);
                        alertDialogBuilder.setTitle("Foutmelding");
                        alertDialogBuilder
                                .setMessage("Geen agenda geinstalleerd op dit apparaat")
                                .setPositiveButton("OK",null);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }
            });
        }
        // Refreshes the app cache first, so the list opened next includes apps installed or
        // removed since the last load.
        if (type.equals("applijst")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    loadAppsCache();
                    Intent apps = new Intent(Screen.this, Apps.class);
                    startActivity(apps);
                }
            });
        }

        // Builds an explicit call intent for the named video-calling package, with action as the
        // tel: number; if the package is missing, its store page opens. This handler and the next
        // two leave the refresh threads running.
        if (type.equals("duogesprek")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    if (isAppInstalled("com.google.android.apps.tachyon")) {
                        Intent i = new Intent("com.google.android.apps.tachyon.action.CALL");
                        i.setPackage("com.google.android.apps.tachyon");
                        i.setClassName("com.google.android.apps.tachyon", "com.google.android.apps.tachyon.ExternalCallActivity");
                        i.setData(Uri.parse("tel:" + action));
                        startActivity(i);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.android.apps.tachyon")));
                    }

                }
            });
        }

        if (type.equals("emailintent")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    // ACTION_SENDTO with a bare mailto: limits the choice to mail apps. The
                    // address in action goes into the EXTRA_EMAIL array as the single recipient.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{action});
                    startActivity(emailIntent);
                }
            });
        }

        if (type.equals("skypegesprek")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    // Asks for a video call to the account in action. The installed check only
                    // decides between opening this URI and the named package's store page.
                    String data = "skype:" + action + "?call&video=true";
                    if (isAppInstalled("com.skype.raider")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(data));
                        startActivity(i);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.skype.raider")));
                    }
                }
            });
        }
        // finish returns to whatever activity is below this one, even from screen 1.
        if (type.equals("vorige")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    finish();
                }
            });
        }

        // checkPermission tells whether this package holds CAMERA. If not, a runtime request with
        // code 113 is made, and onRequestPermissionsResult opens the camera after a grant.
        // FLAG_ACTIVITY_NEW_TASK is needed because this start goes through the application context
        // instead of the activity.
        if (type.equals("cameraintent")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    Context context = getApplicationContext();
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager.checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        Intent i = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else {
                        ActivityCompat.requestPermissions(Screen.this,new String[]{Manifest.permission.CAMERA},113);
                    }
                }
            });
        }

        // Asks any viewer that handles image types to open, without naming a particular item.
        if (type.equals("galleryintent")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setType("image/*");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                }
            });
        }

        // Hands action to Contact as a String "id" extra.
        if (type.equals("contactintent")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    Intent contact = new Intent (Screen.this, Contact.class);
                    contact.putExtra("id", action);
                    startActivity(contact);
                }
            });
        }

        // action is URI-encoded before it follows tel:, so characters such as # reach the dialer
        // as part of the number instead of ending the URI; for example, "*123#" becomes "*123%23".
        // Without CALL_PHONE a request is made with code 1. onRequestPermissionsResult has cases
        // only for 113 and 111, so after a grant the call is placed on the next tap.
        if (type.equals("directcallintent")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" +Uri.encode(action)));
                    Context context = getApplicationContext();
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager.checkPermission(Manifest.permission.CALL_PHONE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(Screen.this,new String[]{Manifest.permission.CALL_PHONE},1);
                    }
                }
            });
        }

        // Opens another instance of this activity for the screen whose id is in action, which must
        // parse as an integer. For any id other than 1, the back key closes that instance and
        // returns here.
        if (type.equals("screenintent")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    Intent screen = new Intent (Screen.this, Screen.class);
                    screen.putExtra("id", Integer.parseInt(action));
                    startActivity(screen);
                }
            });
        }

        if (type.equals("directsmsintent")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    // The number is encoded like the direct call, and the message body starts
                    // empty.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW ,Uri.parse("sms:"+ Uri.encode(action)));
                    smsIntent.putExtra("sms_body", "");
                    startActivity(smsIntent);
                }
            });
        }

        // action is a package name: it is launched when installed, otherwise its store page opens.
        if (type.equals("appintent")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();

                    if (isAppInstalled(action)) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(action);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + action)));
                    }
                }
            });
        }

        // Launches the store app when it is installed, otherwise opens the store's website in a
        // browser.
        if (type.equals("playstore")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();

                    if (isAppInstalled("com.android.vending")) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com"));
                        startActivity(intent);
                    }
                }
            });
        }

        if (type.equals("websitelink")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    String url = action;
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
                    openUrlIntent.setData(Uri.parse(url));
                    startActivity(openUrlIntent);
                }
            });
        }

        if (type.equals("internetintent")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttons[button_id - 1].setEnabled(false);
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    // Opens a fixed web address in the browser; action is not used.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://portal.example"));
                    startActivity(i);
                }
            });
        }

        // The button is not disabled because it toggles in place. Below Q, wifi is switched
        // directly with setWifiEnabled; from Q on, the system wifi panel opens instead and leaves
        // the switch to the user. In both cases the icon is set at once to the opposite of the
        // state read at the click.
        if (type.equals("wifi")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    boolean wifiOn = wifi.isWifiEnabled();
                    if (wifiOn) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                            startActivity(panelIntent);
                        } else {
                            wifi.setWifiEnabled(false);
                        }
                        buttons[button_id - 1].setImageBitmap(wifioff);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                            startActivity(panelIntent);
                        } else {
                            wifi.setWifiEnabled(true);
                        }
                        buttons[button_id - 1].setImageBitmap(wifion);
                    }
                }
            });
        }

        // From M on, without notification policy access the handler only opens the access
        // settings, and the ringer mode is changed only after access is granted. Otherwise silent
        // becomes normal, and any other mode becomes silent; for example, vibrate turns into
        // silent and shows the "off" icon.
        if (type.equals("speaker")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }
                    stopThreads();
                    AudioManager audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    int ringerMode = audio.getRingerMode();
                    NotificationManager notificationManager = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    } else {
                        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                            buttons[button_id - 1].setImageBitmap(speakeron);
                        } else {
                            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            buttons[button_id - 1].setImageBitmap(speakeroff);
                        }
                    }
                }
            });
        }

        // prefs is read at click time, so a changed pin applies without rebinding. The stored
        // default or an empty value means no pin, and the menu opens directly; otherwise the pin
        // dialog asks first.
        if (type.equals("settings")) {
            this.buttons[button_id - 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (trilfunctie) {
                        vibrator.vibrate(150);
                    }

                    SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

                    final String pincode = prefs.getString("pincodeinstellingenscherm", "0000");

                    if (pincode.equals("0000") || pincode.equals("")) {
                        showSettings();
                    } else {
                        final AlertDialog dialogBuilder = new AlertDialog.Builder(Screen.this).create();
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.dialog_pincode, null);

                        final EditText nummer = dialogView.findViewById(R.id.text);
                        nummer.setHint("Pincode");
                        // TYPE_CLASS_PHONE brings up the phone keypad for typing digits.
                        nummer.setInputType(InputType.TYPE_CLASS_PHONE);
                        TextView oke = dialogView.findViewById(R.id.oke);
                        TextView annuleren = dialogView.findViewById(R.id.annuleren);

                        oke.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A match opens the menu; a mismatch shows a separate "Pincode
                                // onjuist" dialog. In both cases the pin dialog closes below.
                                if (nummer.getText().toString().equals(pincode)) {
                                    //Pincode juist
                                    showSettings();
                                } else {
                                    final AlertDialog dialogBuilder = new AlertDialog.Builder(Screen.this).create();
                                    LayoutInflater inflater = getLayoutInflater();
                                    View dialogView = inflater.inflate(R.layout.dialog_ok, null);

                                    TextView text = dialogView.findViewById(R.id.text);
                                    TextView ok = dialogView.findViewById(R.id.ok);

                                    text.setText("Pincode onjuist");

                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogBuilder.dismiss();
                                        }
                                    });

                                    dialogBuilder.setView(dialogView);
                                    dialogBuilder.show();
                                }

                                // This name refers to the outer pin dialog, not the error dialog
                                // declared inside the else branch.
                                dialogBuilder.dismiss();
                            }
                        });

                        annuleren.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        });

                        dialogBuilder.setView(dialogView);

                        dialogBuilder.show();
                    }
                }
            });
        }
    }

    /**
     * Puts the same pin gate as the settings button type on the header's settings icon of screen
     * 1. prefs is captured here but read on each click, so the current pin is always the one
     * checked.
     */
    public void setSettingsButton() {
        ImageView settings = findViewById(R.id.settings);

        SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String pincode = prefs.getString("pincodeinstellingenscherm", "0000");

                if (pincode.equals("0000") || pincode.equals("")) {
                    showSettings();
                } else {
                    final AlertDialog dialogBuilder = new AlertDialog.Builder(Screen.this).create();
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_pincode, null);

                    final EditText nummer = dialogView.findViewById(R.id.text);
                    nummer.setHint("Pincode");
                    nummer.setInputType(InputType.TYPE_CLASS_PHONE);
                    TextView oke = dialogView.findViewById(R.id.oke);
                    TextView annuleren = dialogView.findViewById(R.id.annuleren);

                    oke.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (nummer.getText().toString().equals(pincode)) {
                                //Pincode juist
                                showSettings();
                            } else {
                                final AlertDialog dialogBuilder = new AlertDialog.Builder(Screen.this).create();
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.dialog_ok, null);

                                TextView text = dialogView.findViewById(R.id.text);
                                TextView ok = dialogView.findViewById(R.id.ok);

                                text.setText("Pincode onjuist");

                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogBuilder.dismiss();
                                    }
                                });

                                dialogBuilder.setView(dialogView);
                                dialogBuilder.show();
                            }

                            dialogBuilder.dismiss();
                        }
                    });

                    annuleren.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                    });

                    dialogBuilder.setView(dialogView);

                    dialogBuilder.show();
                }
            }
        });
    }

    /**
     * Shows a menu dialog with three targets: AddScreen, SettingsMenu and the system settings.
     * Each of these stops the refresh threads, starts its activity and closes the dialog, while
     * annuleren only closes it.
     */
    public void showSettings() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(Screen.this).create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_settings, null);

        TextView knoppenaanpassen = dialogView.findViewById(R.id.knoppenaanpassen);
        TextView voorkeuren = dialogView.findViewById(R.id.voorkeuren);
        TextView systeeminstellingen = dialogView.findViewById(R.id.systeeminstellingen);
        TextView annuleren = dialogView.findViewById(R.id.annuleren);

        knoppenaanpassen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopThreads();
                Intent screen = new Intent(Screen.this, AddScreen.class);
                startActivity(screen);
                dialogBuilder.dismiss();
            }
        });

        voorkeuren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopThreads();
                Intent screen = new Intent(Screen.this, SettingsMenu.class);
                startActivity(screen);
                dialogBuilder.dismiss();
            }
        });

        systeeminstellingen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopThreads();
                Intent settings = new Intent(Settings.ACTION_SETTINGS);
                startActivity(settings);
                dialogBuilder.dismiss();
            }
        });

        annuleren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });



        dialogBuilder.setView(dialogView);

        dialogBuilder.show();
    }

    /**
     * The header layout holds both the digital time and the analog clock, and exactly one stays
     * visible. The analog clock is drawn without a second hand, because the refresh thread sets
     * seconds to 0 anyway.
     */
    public void setAnalogClock() {
        TextView time = findViewById(R.id.time);

        SimpleAnalogClock clock = findViewById(R.id.clock);

        if (analogeklok) {
            time.setVisibility(View.GONE);
            clock.setSecondDrawable(null);
            clock.setFaceDrawable(getResources().getDrawable(R.drawable.clock));
        } else {
            clock.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header once at start; timeThread repeats the same steps later. For example, at
     * 14:05 with dagdeel on, the time reads 14:05 and the date line is the weekday name, then
     * "middag", then the long date in the default locale.
     */
    public void setDateTime() {
        final SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        boolean zichtbaar = prefs.getBoolean("dagdeel", false);
        TextView time = findViewById(R.id.time);
        final TextView date = findViewById(R.id.date);
        SimpleAnalogClock clock = findViewById(R.id.clock);

        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.LONG);
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        // HH gives a 24-hour clock, so 2 pm shows as 14:00.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String datetime = sdf.format(cal.getTime());

        // The analog clock gets hour and minute only, with seconds fixed at 0.
        clock.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0);

        int day = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 to 7 and indexes getWeekdays directly, because that array leaves
        // index 0 empty.
        String dayofweek = new DateFormatSymbols().getWeekdays()[day];
        String dagdeel = "";
        int hourofday = cal.get(Calendar.HOUR_OF_DAY);

        // Hours 0 to 11 map to ochtend, 12 to 15 to middag, 16 to 20 to avond and 21 to 23 to
        // nacht; for example, 15:59 is middag and 16:00 is avond.
        if (hourofday >= 0 && hourofday < 12) {
            dagdeel = "ochtend";
        } else if (hourofday >= 12 && hourofday < 16) {
            dagdeel = "middag";
        }else if (hourofday >= 16 && hourofday < 21) {
            dagdeel = "avond";
        }else if (hourofday >= 21 && hourofday < 24) {
            dagdeel = "nacht";
        }

        if (zichtbaar) {
            date.setText(dayofweek + " " + dagdeel + " " + dateFormatter.format(d));
        } else {
            date.setText(dayofweek + " " + dateFormatter.format(d));
        }

        time.setText(datetime);
    }

    public void setBatteryPercents() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for ACTION_BATTERY_CHANGED just returns the last sticky
        // battery broadcast, without subscribing to later ones.
        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Examples: level 45 on scale 100 gives 45, and level 7 on scale 10 gives 70. Integer
        // division truncates, so 199 of 200 gives 99.
        int percent = level * 100 / scale;
        ProgressBar progressBar = findViewById(R.id.progressbar);
        progressBar.setProgress(percent);
        TextView progressBarPercent = findViewById(R.id.percent);
        progressBarPercent.setText(String.valueOf(percent) + "%");
    }

    public void setWifi() {
        Context mcontext = getApplicationContext();
        WifiManager wifiManager = (WifiManager) mcontext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int numberOfLevels = 5;
        // numberOfLevels 5 asks for a level in the range 0 to 4.
        int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
        ImageView wifi = findViewById(R.id.wifi);

        // The level read above is used only while wifi is enabled. Levels 4, 3, 2 and 1 map to
        // wifi3, wifi2, wifi1 and wifi0, and level 0 shows the same icon as wifi off.
        if (wifiManager.isWifiEnabled()) {
            if (level == 4) {
                wifi.setImageResource(R.drawable.wifi3);
            } else if (level == 3) {
                wifi.setImageResource(R.drawable.wifi2);
            } else if (level == 2) {
                wifi.setImageResource(R.drawable.wifi1);
            } else if (level == 1) {
                wifi.setImageResource(R.drawable.wifi0);
            } else {
                wifi.setImageResource(R.drawable.wifi_off);
            }
        } else {
            wifi.setImageResource(R.drawable.wifi_off);
        }
    }

    /**
     * Only request codes 113 and 111 have cases; results for any other code are handled only by
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 113: { //Camera opvragen
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a grant the camera opens with ACTION_IMAGE_CAPTURE, a different action
                    // from the still-image intent the button uses.
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivity(camera);
                }
                break;
            }
            case 111: { //Telefoon opvragen
                // After a grant this opens the named dialer package, or its store page when that
                // package is not installed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PackageManager packageManager = getApplicationContext().getPackageManager();
                    if (isAppInstalled("com.zenbelia.android.dialer")) {
                        Intent intent2 = packageManager.getLaunchIntentForPackage("com.zenbelia.android.dialer");
                        startActivity(intent2);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.zenbelia.android.dialer")));
                    }
                }
                break;
            }
        }
    }

    /**
     * Queries every launcher activity with its meta-data, sorts them by display label and stores
     * the sorted list in installedApps, without building labels or icons.
     */
    public void getApps() {
        final PackageManager pm = getPackageManager();
        //get a list of installed apps.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent,PackageManager.GET_META_DATA);

        Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));

        installedApps = activities;
    }

    /**
     * Rebuilds the app list and its labels and icons into AppsCache only when the cache looks
     * stale; otherwise it leaves AppsCache as it is. The launcher-activity count from the last
     * rebuild is kept in the default SharedPreferences under "packageamount".
     */
    public void loadAppsCache() {
        installedApps = new ArrayList<ResolveInfo>();
        packagenames = new ArrayList<String>();
        labels = new ArrayList<String>();
        appicons = new ArrayList<Bitmap>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A first query of launcher activities supplies the count and packages to compare with the
        // cache.
        Intent alleApps = new Intent(Intent.ACTION_MAIN, null);
        alleApps.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(alleApps, 0);

        int aantal = prefs.getInt("packageamount", 0);

        // The app list is rebuilt when the number of launcher activities differs from the count
        // saved last time, when their packages changed (an app swapped for another one leaves
        // the count the same), or when nothing is cached yet.
        if (apps.size() != aantal || AppsCache.getInstance().getCacheisloaded() == false
                || !AppsCache.getInstance().holdsPackagesOf(apps)) {

            final PackageManager pm = getPackageManager();
            //get a list of installed apps.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(mainIntent,0);

            // DisplayNameComparator orders the activities by their user-visible label, so the
            // cached lists come out in label order.
            Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));

            installedApps = activities;

            for(int j = 0;j<installedApps.size();j++) {
                // The key is the package of each launcher activity, so an app with two launcher
                // activities appears twice.
                String packagename = installedApps.get(j).activityInfo.packageName;

                // get packagename
                packagenames.add(packagename);

                // get label and icon
                String label = null;
                Drawable icon = null;

                try {
                    ApplicationInfo app = getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA);
                    label = (String) getPackageManager().getApplicationLabel(app);
                    icon = getPackageManager().getApplicationIcon(packagename);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // label is null when the package lookup failed; it is added anyway so labels stays
                // aligned by index with installedApps.
                labels.add(label);

                try {
                    ApplicationInfo app = pm.getApplicationInfo(packagename, PackageManager.GET_META_DATA);
                    Resources res = pm.getResourcesForApplication(app);
                    int iconId = app.icon;
                    // DENSITY_XXXHIGH (640 dpi) is requested to get the sharpest variant of the icon.
                    // If that lookup throws, the icon from getApplicationIcon above is kept.
                    int density = DisplayMetrics.DENSITY_XXXHIGH; //Desired density
                    icon = res.getDrawableForDensity(iconId, density, null);
                } catch (Exception e) {
                    System.out.println(e);
                }

                // The bitmap takes the drawable's own size.
                int intrinsicWidth = icon.getIntrinsicWidth(); //Desired dimensions
                int intrinsicHeight = icon.getIntrinsicHeight();
                Bitmap bmp = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                // The bounds cover the whole canvas, so the drawable fills the bitmap; for
                // example, a 192 by 192 icon becomes a 192 by 192 ARGB bitmap.
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);

                appicons.add(bmp);
            }

            // All four lists are handed over together, in the same order, so readers of AppsCache
            // can index them in step.
            AppsCache.getInstance().setAppicons(appicons);
            AppsCache.getInstance().setInstalledApps(installedApps);
            AppsCache.getInstance().setLabels(labels);
            AppsCache.getInstance().setPackagenames(packagenames);

            SharedPreferences.Editor editor = prefs.edit();
            // One per launcher activity, compared with the next query's size.
            editor.putInt("packageamount", installedApps.size());
            // commit writes synchronously, so the new count is stored before the cache is flagged
            // as loaded.
            editor.commit();
            AppsCache.getInstance().setCacheisloaded(true);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package this process cannot find, and that
     * maps to false. GET_ACTIVITIES only widens what is fetched and does not change the answer.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Reads buttons.json from the app's files directory into parallel lists in ButtonsCache: id,
     * schermid, type, action, label and decoded icon for each entry.
     */
    public void loadButtonsCache() {
        List<String> ids = new ArrayList<String>();
        List<String> schermids = new ArrayList<String>();
        List<String> types = new ArrayList<String>();
        List<String> actions = new ArrayList<String>();
        List<String> labels = new ArrayList<String>();
        List<Bitmap> icons = new ArrayList<Bitmap>();

        // The file is read only while the cache flag is false. The flag is set even when the file
        // is missing or fails to parse, so later calls reuse whatever lists were stored.
        if (ButtonsCache.getInstance().getCacheisloaded() == false) {
            // Lees JSON
            File path = getApplicationContext().getFilesDir();
            File file = new File(path, "buttons.json");

            if (file.exists()) {
                try {
                    FileReader fileReader = new FileReader(file);

                    BufferedReader bufferedReader = new BufferedReader(fileReader);

                    StringBuilder stringBuilder = new StringBuilder("");
                    String line = "";
                    // readLine drops the line breaks, which JSON tolerates anywhere outside string
                    // values.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();

                    String jsonString = stringBuilder.toString();

                    // nextValue looks at the top-level value only to tell an object from an array;
                    // the matching constructor then parses the text again.
                    Object json = new JSONTokener(jsonString).nextValue();

                    // An object must hold the entries under "buttons", while a bare array is read
                    // directly. getInt and getString throw on a missing key, which ends the whole
                    // read in the outer catch.
                    if (json instanceof JSONObject) {
                        JSONObject jObject = new JSONObject(jsonString);
                        JSONArray jArray = jObject.getJSONArray("buttons");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject p = (JSONObject) jArray.get(i);
                            System.out.println(p);
                            int id = p.getInt("id");
                            int schermid = p.getInt("schermid");
                            String iconfile = p.getString("icon");
                            String type = p.getString("type");
                            String action = p.getString("action");
                            String label = p.getString("label");
                            // An empty icon name leaves the bitmap null, and decodeFile also
                            // returns null for a file it cannot decode, so readers of the icons
                            // list must accept nulls.
                            Bitmap image = null;
                            if (!iconfile.equals("")) {
                                try {
                                    Context context = this.getApplicationContext();
                                    File path2 = context.getFilesDir();
                                    File bmpImg = new File(path2, iconfile);
                                    image = BitmapFactory.decodeFile(bmpImg.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Ids are stored as decimal strings, and each entry adds exactly one
                            // element to all six lists, keeping them aligned.
                            ids.add(Integer.toString(id));
                            schermids.add(Integer.toString(schermid));
                            types.add(type);
                            actions.add(action);
                            labels.add(label);
                            icons.add(image);
                        }
                    } else if (json instanceof JSONArray) {
                        JSONArray jArray = new JSONArray(jsonString);

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject p = (JSONObject) jArray.get(i);
                            System.out.println(p);
                            int id = p.getInt("id");
                            int schermid = p.getInt("schermid");
                            String iconfile = p.getString("icon");
                            String type = p.getString("type");
                            String action = p.getString("action");
                            String label = p.getString("label");
                            Bitmap image = null;
                            if (!iconfile.equals("")) {
                                try {
                                    Context context = this.getApplicationContext();
                                    File path2 = context.getFilesDir();
                                    File bmpImg = new File(path2, iconfile);
                                    image = BitmapFactory.decodeFile(bmpImg.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ids.add(Integer.toString(id));
                            schermids.add(Integer.toString(schermid));
                            types.add(type);
                            actions.add(action);
                            labels.add(label);
                            icons.add(image);
                        }
                    }
                } catch (Exception e) {
                    // A failure part-way keeps the entries already added, because the lists are
                    // stored below in either case.
                    e.printStackTrace();
                }
            }
            ButtonsCache.getInstance().setIds(ids);
            ButtonsCache.getInstance().setSchermids(schermids);
            ButtonsCache.getInstance().setActions(actions);
            ButtonsCache.getInstance().setIcons(icons);
            ButtonsCache.getInstance().setLabels(labels);
            ButtonsCache.getInstance().setTypes(types);
            ButtonsCache.getInstance().setCacheisloaded(true);
        }
    }

    /**
     * Reads schermen.json the same way into ScreensCache: id, name, button count, icon and
     * background for each screen. layoutbuttons is kept as the raw string and parsed later in
     * getScreen.
     */
    public void loadScreensCache() {
        List<String> ids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        List<String> layoutbuttons = new ArrayList<String>();
        List<Bitmap> icons = new ArrayList<Bitmap>();
        List<Bitmap> backgrounds = new ArrayList<Bitmap>();

        if (ScreensCache.getInstance().getCacheisloaded() == false) {
            // Lees JSON
            File path = getApplicationContext().getFilesDir();
            File file = new File(path, "schermen.json");

            if (file.exists()) {
                try {
                    FileReader fileReader = new FileReader(file);

                    BufferedReader bufferedReader = new BufferedReader(fileReader);

                    StringBuilder stringBuilder = new StringBuilder("");
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();

                    String jsonString = stringBuilder.toString();

                    Object json = new JSONTokener(jsonString).nextValue();

                    if (json instanceof JSONObject) {
                        JSONObject jObject = new JSONObject(jsonString);
                        // An object must hold the entries under "schermen"; a bare array is read
                        // directly.
                        JSONArray jArray = jObject.getJSONArray("schermen");

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject p = jArray.getJSONObject(i);

                            int id = p.getInt("id");
                            String idstring = String.valueOf(id);
                            String name = p.getString("name");
                            String layout = p.getString("layoutbuttons");
                            String imagefile = p.getString("icon");
                            String backgroundfile = p.getString("background");
                            Bitmap icon = null;
                            if (!imagefile.equals("")) {
                                try {
                                    Context context = this.getApplicationContext();
                                    File path2 = context.getFilesDir();
                                    File bmpImg = new File(path2, imagefile);
                                    icon = BitmapFactory.decodeFile(bmpImg.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The background is decoded from a file in the files directory like
                            // the icon; an empty name leaves it null.
                            Bitmap background = null;
                            if (!backgroundfile.equals("")) {
                                try {
                                    File path2 = getApplicationContext().getFilesDir();
                                    File bmpImg = new File(path2, backgroundfile);
                                    background = BitmapFactory.decodeFile(bmpImg.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // One element per screen goes into each list, in file order, so index
                            // i describes the same screen everywhere.
                            ids.add(idstring);
                            layoutbuttons.add(layout);
                            names.add(name);
                            backgrounds.add(background);
                            icons.add(icon);
                        }

                    } else if (json instanceof JSONArray) {
                        JSONArray jArray = new JSONArray(jsonString);

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject p = jArray.getJSONObject(i);

                            int id = p.getInt("id");
                            String idstring = String.valueOf(id);
                            String name = p.getString("name");
                            String layout = p.getString("layoutbuttons");
                            String imagefile = p.getString("icon");
                            String backgroundfile = p.getString("background");
                            Bitmap icon = null;
                            if (!imagefile.equals("")) {
                                try {
                                    Context context = this.getApplicationContext();
                                    File path2 = context.getFilesDir();
                                    File bmpImg = new File(path2, imagefile);
                                    icon = BitmapFactory.decodeFile(bmpImg.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            Bitmap background = null;
                            if (!backgroundfile.equals("")) {
                                try {
                                    File path2 = getApplicationContext().getFilesDir();
                                    File bmpImg = new File(path2, backgroundfile);
                                    background = BitmapFactory.decodeFile(bmpImg.getPath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ids.add(idstring);
                            layoutbuttons.add(layout);
                            names.add(name);
                            backgrounds.add(background);
                            icons.add(icon);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ScreensCache.getInstance().setIds(ids);
            ScreensCache.getInstance().setNames(names);
            ScreensCache.getInstance().setLayoutbuttons(layoutbuttons);
            ScreensCache.getInstance().setIcons(icons);
            ScreensCache.getInstance().setBackgrounds(backgrounds);
            ScreensCache.getInstance().setCacheisloaded(true);
        }
    }

    /**
     * Ends the refresh threads for good, so they no longer hold this screen.
     */
    @Override
    protected void onDestroy() {
        // The flag is set before the interrupts, so a thread woken by its interrupt finds it true
        // in its outer loop and ends.
        stopthreads = true;
        stopThreads();
        super.onDestroy();
    }

    /**
     * Interrupts all three refresh threads. If an interrupt lands during a sleep, the caught
     * InterruptedException clears the thread's interrupt flag, and while stopthreads is false the
     * outer loop starts the inner loop again.
     */
    public void stopThreads() {
        timeThread.interrupt();
        wifiThread.interrupt();
        batteryThread.interrupt();
    }

    /**
     * Runs on every onCreate and onResume, before getScreen, because loadButtons and the toggle
     * handlers need these bitmaps.
     */
    public void loadDynamicButtonIcons() {
        try {
            wifion = BitmapFactory.decodeResource(getResources(), R.drawable.wifion);
            wifioff = BitmapFactory.decodeResource(getResources(), R.drawable.wifioff);
            speakeron = BitmapFactory.decodeResource(getResources(), R.drawable.speakeron);
            speakeroff = BitmapFactory.decodeResource(getResources(), R.drawable.speakeroff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // With notificationbar set, any open system dialog is asked to close through
        // ACTION_CLOSE_SYSTEM_DIALOGS, and the focus state is passed to block.collapseNow;
        // otherwise block.kill is called.
        if (notificationbar) {
            Intent closeSystemTray = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeSystemTray);
            block.collapseNow(hasFocus);
        } else {
            block.kill();
        }
    }
    /**
     * Field initializers run while the activity is being constructed, before onCreate, so this
     * object exists before any focus change arrives.
     */
    BlockStatusBar block=new BlockStatusBar(this,false);

    /**
     * Keeps the digital time, the analog clock and the date on the home screen current.
     */
    Thread timeThread = new Thread() { //Tijd en datum updaten
        // Each pass sleeps 200 ms, posts a header update to the UI thread and then sleeps 5000 ms.
        // The first update therefore comes about 0.2 s after start, and later ones about every 5.2
        // s. The posted work repeats setDateTime.
        @Override
        public void run() {
            // The outer loop ends only when onDestroy sets stopthreads.
            while (stopthreads == false) {
                try {
                    // The thread checks its own field's interrupt flag; the field is already
                    // assigned by the time run executes.
                    while (!timeThread.isInterrupted()) {
                        Thread.sleep(200);

                        // Views may only be changed on the UI thread, so the update is posted
                        // there, and the views are looked up again on each pass.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
                                boolean zichtbaar = prefs.getBoolean("dagdeel", false);
                                TextView time = findViewById(R.id.time);
                                final TextView date = findViewById(R.id.date);
                                SimpleAnalogClock clock = findViewById(R.id.clock);
                                DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.LONG);
                                Date d = new Date();
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                String datetime = sdf.format(cal.getTime());

                                clock.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0);

                                int day = cal.get(Calendar.DAY_OF_WEEK);
                                String dayofweek = new DateFormatSymbols().getWeekdays()[day];
                                String dagdeel = "";
                                int hourofday = cal.get(Calendar.HOUR_OF_DAY);

                                if (hourofday >= 0 && hourofday < 12) {
                                    dagdeel = "ochtend";
                                } else if (hourofday >= 12 && hourofday < 16) {
                                    dagdeel = "middag";
                                } else if (hourofday >= 16 && hourofday < 21) {
                                    dagdeel = "avond";
                                } else if (hourofday >= 21 && hourofday < 24) {
                                    dagdeel = "nacht";
                                }

                                if (zichtbaar) {
                                    date.setText(dayofweek + " " + dagdeel + " " + dateFormatter.format(d));
                                } else {
                                    date.setText(dayofweek + " " + dateFormatter.format(d));
                                }

                                time.setText(datetime);
                            }
                        });
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {

                }
            }
        }
    };

    /**
     * Same cycle as timeThread: 200 ms, then a posted update of the header wifi icon with the
     * mapping from setWifi, then 5000 ms.
     */
    Thread wifiThread = new Thread() { //Thread voor wifi symbolen
        @Override
        public void run() {
            while (stopthreads == false) {
                try {
                    while (!wifiThread.isInterrupted()) {
                        Thread.sleep(200);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Context mcontext = getApplicationContext();
                                WifiManager wifiManager = (WifiManager) mcontext.getSystemService(Context.WIFI_SERVICE);
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                int numberOfLevels = 5;
                                int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
                                ImageView wifi = findViewById(R.id.wifi);

                                if (wifiManager.isWifiEnabled()) {
                                    if (level == 4) {
                                        wifi.setImageResource(R.drawable.wifi3);
                                    } else if (level == 3) {
                                        wifi.setImageResource(R.drawable.wifi2);
                                    } else if (level == 2) {
                                        wifi.setImageResource(R.drawable.wifi1);
                                    } else if (level == 1) {
                                        wifi.setImageResource(R.drawable.wifi0);
                                    } else {
                                        wifi.setImageResource(R.drawable.wifi_off);
                                    }
                                } else {
                                    wifi.setImageResource(R.drawable.wifi_off);
                                }
                            }
                        });
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {

                }
            }
        }
    };

    /**
     * Cycle of 200 ms, then a posted update, then 3000 ms, so the battery bar and the alarm icon
     * refresh about every 3.2 s.
     */
    Thread batteryThread = new Thread() { //Thread voor batterijpercentage
        @Override
        public void run() {
            while (stopthreads == false) {
                try {
                    while (!batteryThread.isInterrupted()) {
                        Thread.sleep(200);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Context context = getApplicationContext();
                                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                                // Reads the last sticky battery broadcast again on each pass,
                                // without registering a real receiver.
                                Intent batteryStatus = context.registerReceiver(null, ifilter);
                                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                                int percent = level * 100 / scale;
                                ProgressBar progressBar = findViewById(R.id.progressbar);
                                progressBar.setProgress(percent);
                                TextView progressBarPercent = findViewById(R.id.percent);
                                progressBarPercent.setText(String.valueOf(percent) + "%");

                                String alarm = null; //Test de local alarm
                                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                try {
                                    // getNextAlarmClock returns null when no alarm is set.
                                    // toString on that null throws, which the empty catch absorbs,
                                    // so alarm stays null and the icon is cleared with resource id
                                    // 0.
                                    alarm = alarmManager.getNextAlarmClock().toString();
                                } catch (Exception e) {

                                }

                                ImageView alarmicon = findViewById(R.id.alarmicon);

                                if (alarm != null) {
                                    alarmicon.setImageResource(R.drawable.alarm);
                                } else {
                                    alarmicon.setImageResource(0);
                                }
                            }
                        });
                        Thread.sleep(3000);
                    }
                } catch (InterruptedException e) {

                }
            }
        }
    };
}
