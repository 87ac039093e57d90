/*
 * Drives ActivationScreen under Robolectric and checks four behaviours. The screen shows the
 * Android ID as text and as a barcode that ZXing must read back. A wrong code leaves Activation
 * and the shared preferences untouched. The scan button makes a round trip through a scanner
 * intent and its result. A back press leaves the screen open. Each test builds a fresh activity
 * with start(), so no view state passes from one test to the next.
 */
package com.zenbelia.android.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activation screen, in front of the licence check. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivationScreenTest extends LauncherTest {

    /**
     * setup() runs create, start and resume, so the views and their listeners exist before a test
     * touches them.
     */
    private ActivationScreen start() {
        return Robolectric.buildActivity(ActivationScreen.class).setup().get();
    }

    @Test
    public void showsAndroidIdAndItsCode128Barcode() throws Exception {
        ActivationScreen screen = start();

        assertEquals("Android ID: " + ANDROID_ID, ((TextView) screen.findViewById(R.id.androidid)).getText().toString());
        // The ImageView must hold a BitmapDrawable; the class's NATIVE graphics mode gives real
        // pixels that a reader can scan.
        Bitmap barcode = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        // PURE_BARCODE tells the reader that the image holds only the barcode, with nothing around
        // it. If the bitmap holds no readable barcode, decode throws and the test fails.
        Result read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
        assertEquals(BarcodeFormat.CODE_128, read.getBarcodeFormat());
        assertEquals(ANDROID_ID, read.getText());
    }

    @Test
    public void wrongCodeIsRefusedAndNotStored() {
        ActivationScreen screen = start();
        ((EditText) screen.findViewById(R.id.activatiecode)).setText("AAAAA.BBBBB.CCCCC.DDDDD.EEEEE");
        click(screen.findViewById(R.id.activeren));

        // The refusal comes as a dialog, and dialogText reads its R.id.text view; the checks below
        // prove that nothing was stored.
        assertEquals("Activeringscode onjuist", dialogText(R.id.text));
        assertFalse(Activation.getInstance().isactivated);
        // contains, rather than a read with a default, so that even an empty stored value would
        // fail.
        assertFalse(app.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).contains("activatiecode"));
        // The ok button must dismiss the dialog, and the whole flow must start no activity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void qrButtonStartsScannerAndItsResultFillsTheField() {
        ActivationScreen screen = start();
        click(screen.findViewById(R.id.qrcode));

        // The scan button starts the scanner for a result with IntentIntegrator's request code,
        // which routes the answer back to this screen.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        Intent scan = started.intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        // A cancelled scan with null data gives the "Cancelled" toast; a successful scan copies
        // the SCAN_RESULT extra into the code field unchanged.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "QR123.CODE4"));
        assertEquals("QR123.CODE4", ((EditText) screen.findViewById(R.id.activatiecode)).getText().toString());
    }

    @Test
    public void backDoesNothing() {
        ActivationScreen screen = start();
        // onBackPressed is called directly; the screen must not finish, and the activation button
        // stays visible.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.activeren).isShown());
    }
}
