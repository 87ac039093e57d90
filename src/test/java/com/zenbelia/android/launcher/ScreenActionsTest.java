/*
 * Writes screen 2 of the seeded files as eight buttons, one for each type/action pair in KNOPPEN.
 * Each test then starts Screen 2, taps buttons by slot number and checks the intent, dialog or
 * icon that results. Screen is started per test rather than in @Before, so a test can set up wifi,
 * the ringer or installed apps first.
 */
package com.zenbelia.android.launcher;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a grid button starts what its type in Screen.setButtonAction names. */
public class ScreenActionsTest extends LauncherTest {
    /**
     * Each pair is a type and an action, and pair i becomes slot i + 1 on screen 2; the second app
     * package is never installed.
     */
    static final String[][] KNOPPEN = {
            {"appintent", "org.example.app"}, {"appintent", "org.example.missing"}, {"sms", "sms"},
            {"wifi", "wifi"}, {"speaker", "speaker"}, {"bellen", "bellen"},
            {"websitelink", "example.org"}, {"emailintent", "piet@example.org"}};
    Screen screen;

    /** MainActivity's default files, with screen 2 (eight slots) holding one button of each type above. */
    @Before
    public void seedButtons() throws Exception {
        seed(null);
        activate();
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < KNOPPEN.length; i++) {
            // Only the first entry has no leading comma; pair 0 becomes
            // {"id":1,"schermid":2,"icon":"","type":"appintent","action":"org.example.app","label":""}.
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1).append(",\"schermid\":2,\"icon\":\"\",\"type\":\"")
                    .append(KNOPPEN[i][0]).append("\",\"action\":\"").append(KNOPPEN[i][1]).append("\",\"label\":\"\"}");
        }
        // Overwrites the seeded buttons.json, so screen 2 holds only these eight buttons.
        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), "buttons.json"))) {
            writer.write(json.append("]").toString());
        }
    }

    void start() {
        screen = startScreen(2);
    }

    View button(int n) {
        return screen.findViewById(screen.getResources().getIdentifier("button" + n, "id", app.getPackageName()));
    }

    Intent tap(int n) {
        click(button(n));
        // Returns null if the tap started no activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void appButtonStartsInstalledAppOrItsStorePage() throws Exception {
        start();
        // The app is installed after Screen started, so the installed check happens when the
        // button is tapped.
        AppsTest.install("org.example.app", "App", 1);
        ComponentName main = new ComponentName("org.example.app", "org.example.app.Main");

        assertEquals(main, tap(1).getComponent());
        Intent store = tap(2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A package that is not installed opens its store page by package id.
        assertEquals("market://details?id=org.example.missing", store.getDataString());
    }

    @Test
    public void smsButtonWithoutMessagingAppShowsError() {
        start();
        // Makes the shadow throw when no activity can handle an intent, as on a device without a
        // messaging app.
        shadowOf(app).checkActivities(true);
        click(button(3));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Foutmelding", shadowOf(error).getTitle());
        assertEquals("Geen SMS functionaliteit geinstalleerd op dit apparaat", shadowOf(error).getMessage());
    }

    @Test
    public void wifiAndSpeakerTogglesSwapTheirIcon() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Notification policy access is needed to switch the ringer to silent.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        start();

        assertSame(screen.wifion, icon(4));
        assertEquals(Settings.Panel.ACTION_WIFI, tap(4).getAction());
        // The icon swaps as part of the tap.
        assertSame(screen.wifioff, icon(4));

        assertSame(screen.speakeron, icon(5));
        click(button(5));
        assertSame(screen.speakeroff, icon(5));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void callLinkAndMailButtonsStartTheirTargets() {
        start();
        // The "bellen" button opens the store page of com.zenbelia.android.dialer, which is not
        // installed here.
        assertEquals("market://details?id=com.zenbelia.android.dialer", tap(6).getDataString());
        Intent link = tap(7);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.org", link.getDataString());
        Intent mail = tap(8);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The address goes in EXTRA_EMAIL, and the URI is a bare "mailto:".
        assertArrayEquals(new String[]{"piet@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    Object icon(int n) {
        // Returns the bitmap itself, so assertSame compares identity with Screen's icon fields.
        return ((BitmapDrawable) ((ImageButton) button(n)).getDrawable()).getBitmap();
    }
}
