/*
 * Robolectric tests that start Screen activities with different ids, preferences and device
 * qualifiers, then check what each screen shows and which activity or dialog it opens. Every test
 * first runs seedAndActivate, which calls the base class's seed(null) and activate(). Preferences
 * go into the "SharedPreferences" file before startScreen, so each screen reads them while it is
 * created. Results are read through Robolectric shadows: intents from shadowOf(activity), dialogs
 * from ShadowDialog.getLatestDialog(), and the resource ids that drawables were made from. The
 * helpers icon and text unwrap an ImageButton's bitmap and a TextView's string for these checks.
 */
package com.zenbelia.android.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import com.leondzn.simpleanalogclock.SimpleAnalogClock;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, the other screens with their navigation, and the settings menu. */
public class ScreenTest extends LauncherTest {
    @Before
    public void seedAndActivate() {
        seed(null);
        activate();
    }

    /**
     * commit writes synchronously, so the value is stored before the test goes on to start a
     * screen.
     */
    void pref(String key, boolean value) {
        app.getSharedPreferences("SharedPreferences", 0).edit().putBoolean(key, value).commit();
    }

    /**
     * Both casts throw ClassCastException, failing the test, if the view is not an ImageButton or
     * its drawable is not a BitmapDrawable.
     */
    static Bitmap icon(View button) {
        return ((BitmapDrawable) ((ImageButton) button).getDrawable()).getBitmap();
    }

    static String text(Screen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homeScreenShowsButtonsAndHeader() {
        // With "dagdeel" on, the date check below expects one of ochtend, middag, avond or nacht
        // after the first word.
        pref("dagdeel", true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // A fake connection with RSSI -50 is attached to the enabled wifi, and the test expects
        // the indicator to show drawable wifi3 for it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);

        Screen screen = startScreen(1);

        // Expected images in the order of the ids button1 to button6, read from the app's files
        // directory.
        String[] files = {"bellen_button.png", "berichten_button.png", "kantoor_icon.png",
                "media_icon.png", "simcoach_button.png", "apps_button.png"};
        for (int i = 0; i < files.length; i++) {
            // Ids are looked up by name because they are built at run time; for example, i = 0
            // looks up "button1".
            Bitmap shown = icon(screen.findViewById(screen.getResources().getIdentifier("button" + (i + 1), "id", app.getPackageName())));
            // sameAs compares size, config and every pixel, so the decoded file and the shown
            // bitmap must match exactly.
            assertTrue(files[i], BitmapFactory.decodeFile(new File(app.getFilesDir(), files[i]).getPath()).sameAs(shown));
        }
        assertEquals(app.getResources().getColor(R.color.colorSchermButtonLight),
                screen.findViewById(R.id.button1).getBackgroundTintList().getDefaultColor());
        assertTrue(text(screen, R.id.time).matches("\\d\\d:\\d\\d"));
        assertTrue(text(screen, R.id.date).matches("\\S+ (ochtend|middag|avond|nacht) .+"));
        assertEquals(View.GONE, screen.findViewById(R.id.clock).getVisibility());
        assertEquals("90%", text(screen, R.id.percent));
        assertEquals(90, ((ProgressBar) screen.findViewById(R.id.progressbar)).getProgress());
        Drawable level = ((ImageView) screen.findViewById(R.id.wifi)).getDrawable();
        assertEquals(R.drawable.wifi3, shadowOf(level).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void analogClockAndLowVisionHeader() throws InterruptedException {
        pref("analogeklok", true);
        pref("slechtziendenklok", true);

        Screen screen = startScreen(1);

        assertEquals(View.GONE, screen.findViewById(R.id.time).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clock).getVisibility());
        assertEquals(Color.parseColor("#333333"), ((ColorDrawable) screen.findViewById(R.id.headerbottom).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.date)).getCurrentTextColor());
        // With the low-vision header on, the date must not contain any of the day-part words.
        assertFalse(text(screen, R.id.date).matches(".*(ochtend|middag|avond|nacht).*"));

        // The time thread's next run sets the hands to the current time again.
        SimpleAnalogClock clock = screen.findViewById(R.id.clock);
        Calendar now = Calendar.getInstance();
        // Moves the hands 6 hours and 30 minutes away from now, wrapping with % 24 and % 60; at
        // 20:45 this sets 2:15.
        clock.setTime((now.get(Calendar.HOUR_OF_DAY) + 6) % 24, (now.get(Calendar.MINUTE) + 30) % 60, 0);
        screen.timeThread.interrupt();
        // The one-second sleep and idle() give the time thread, and any work it queued on the main
        // looper, time to run before the clock is drawn.
        Thread.sleep(1000);
        idle();
        Bitmap shown = draw(clock);
        now = Calendar.getInstance();
        clock.setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0);
        // The clock is redrawn with the hands set to the current hour and minute; if the bitmaps
        // are equal, the thread moved the hands back from the offset time.
        assertTrue(draw(clock).sameAs(shown));
    }

    /**
     * The view must already be laid out, since a width or height of 0 makes createBitmap throw
     * IllegalArgumentException.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void homeScreenThreadsEndWithIt() throws InterruptedException {
        // The home screen is created and destroyed at once; each of its three threads must then
        // have ended.
        Screen screen = screenController(new Intent(app, Screen.class).putExtra("id", 1)).destroy().get();
        for (Thread thread : new Thread[]{screen.timeThread, screen.wifiThread, screen.batteryThread}) {
            // join waits at most two seconds, so a thread that is still running fails the test
            // instead of hanging it.
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }

    @Test
    public void screenButtonOpensScreenAndVorigeAndBackClose() {
        Screen home = startScreen(1);
        click(home.findViewById(R.id.button2));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Screen.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));

        Screen communicatie = startScreen(next);
        assertNotNull(icon(communicatie.findViewById(R.id.button1)));
        // On screen 2, button7 finishes the screen.
        click(communicatie.findViewById(R.id.button7));
        assertTrue(communicatie.isFinishing());

        // Back keeps the home screen (id 1) open but finishes any other screen.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        Screen other = startScreen(3);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletScreenButtonWithStringAction() {
        // The sw600dp qualifier selects tablet resources; there, button4 opens screen 4, which
        // must not finish itself on start.
        Screen home = startScreen(1);
        click(home.findViewById(R.id.button4));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("id", 0));
        assertFalse(startScreen(next).isFinishing());
    }

    @Test
    public void unknownScreenShowsNotFound() {
        // No screen has id 99, so a dialog appears and its OK button finishes the activity.
        Screen screen = startScreen(99);
        assertEquals("Scherm niet gevonden", dialogText(R.id.text));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gearOpensSettingsMenu() {
        Screen home = startScreen(1);
        click(home.findViewById(R.id.settings));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.knoppenaanpassen));
        assertEquals(AddScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The gear is tapped again so that the second entry is taken from a new latest dialog.
        click(home.findViewById(R.id.settings));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.voorkeuren));
        assertEquals(SettingsMenu.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pincodeGuardsSettingsMenu() {
        // A stored pincode makes the gear ask for it before showing the settings dialog.
        app.getSharedPreferences("SharedPreferences", 0).edit().putString("pincodeinstellingenscherm", "2468").commit();
        Screen home = startScreen(1);

        // A wrong code shows the error text; the right one opens the dialog that holds
        // knoppenaanpassen.
        enterPincode(home, "1357");
        assertEquals("Pincode onjuist", dialogText(R.id.text));

        enterPincode(home, "2468");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.knoppenaanpassen));
    }

    /**
     * Assumes the gear's pincode dialog is the latest dialog when the text is typed and oke is
     * tapped.
     */
    void enterPincode(Screen home, String pincode) {
        click(home.findViewById(R.id.settings));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text)).setText(pincode);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.oke));
    }
}
