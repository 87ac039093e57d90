/*
 * Simulates a first launch instead of asserting anything. It stores a random 16-hex-digit
 * ANDROID_ID, sets up MainActivity, and builds the activity that MainActivity started, from that
 * same intent. It then prints that activity's visible, non-empty texts depth first. Finally it
 * renders the decor view at 480x800 into target/start.png, with native graphics mode so that
 * drawing produces real pixels.
 */
package com.zenbelia.android.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a fresh install on a device: MainActivity with empty app data and the device's
 * ANDROID_ID, then the activity it forwards to, whose visible texts are printed and whose window is
 * written to target/start.png. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If MainActivity started nothing, next is null and the next line throws
        // NullPointerException.
        Intent next = shadowOf(main).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started class is not an Activity.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Activity: " + shown.getClass().getSimpleName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // Measuring and laying out at exactly 480x800 gives the window a fixed size, whatever
        // screen is emulated.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap png = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        // FileOutputStream throws if the target directory does not exist; the quality of 100 is
        // ignored, because PNG is lossless.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: target/start.png");
    }

    private void printTexts(View view) {
        // A view that is not VISIBLE cuts off its whole subtree, so texts inside GONE or INVISIBLE
        // containers are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
