/*
 * Builds the SimIcons picker, checks that the ids icon1 to icon56 each hold a bitmap drawable, and
 * taps icon7. The picker must then finish with RESULT_OK and an intent whose "filename" extra
 * names a file in the app's files directory. That file must start with the PNG signature and
 * decode to a bitmap as wide as the tapped icon's.
 */
package com.zenbelia.android.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The icon picker shows 56 icons and returns the file name of a saved copy of the tapped one. */
public class SimIconsTest extends LauncherTest {

    @Test
    public void aTappedIconIsSavedAsPngAndItsNameReturned() throws Exception {
        activate();
        SimIcons picker = Robolectric.buildActivity(SimIcons.class).setup().get();
        for (int i = 1; i <= 56; i++) {
            // A missing name makes getIdentifier return 0 and findViewById return null, so the
            // next line throws and the test fails.
            ImageButton icon = picker.findViewById(app.getResources().getIdentifier("icon" + i, "id", app.getPackageName()));
            assertTrue("icon" + i, icon.getDrawable() instanceof BitmapDrawable);
        }
        ImageButton chosen = picker.findViewById(R.id.icon7);
        click(chosen);

        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        File copy = new File(app.getFilesDir(), result.getStringExtra("filename"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(copy)) {
            in.read(head);
        }
        // 0x89 followed by 'P', 'N', 'G' are the first bytes of the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        int width = ((BitmapDrawable) chosen.getDrawable()).getBitmap().getWidth();
        assertNotNull(BitmapFactory.decodeFile(copy.getPath()));
        // Only the width is compared with the tapped icon's bitmap.
        assertEquals(width, BitmapFactory.decodeFile(copy.getPath()).getWidth());
    }
}
