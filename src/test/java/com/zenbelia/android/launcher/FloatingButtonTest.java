/*
 * Starts the FloatingButton service under Robolectric and inspects what it adds to the shadow
 * window manager. overlays() reads the views currently attached through the service's window
 * manager. touch() feeds a single raw event to a view, so a down followed by an up at the same
 * point acts as a tap. One test follows the overlay from creation through a tap to the service's
 * destruction, and the other checks the sizes used under sw600dp.
 */
package com.zenbelia.android.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service shows an overlay button whose tap opens MainActivity. */
public class FloatingButtonTest extends LauncherTest {

    static List<View> overlays(FloatingButton service) {
        // The shadow keeps the views added through this window manager, so after destroy the list
        // shows whether the overlay was removed.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Both events carry the current uptime and the point (10, 10), so a down and up pair has
        // no movement between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void theOverlayButtonOpensMainActivityOnceAndGoesWithTheService() {
        ServiceController<FloatingButton> controller = Robolectric.buildService(FloatingButton.class).create();
        FloatingButton service = controller.get();
        List<View> views = overlays(service);
        assertEquals(1, views.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        // An overlay window type is what lets a service draw above other apps.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);

        View fab = views.get(0).findViewById(R.id.fabHead);
        touch(fab, MotionEvent.ACTION_DOWN);
        touch(fab, MotionEvent.ACTION_UP);
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The flag is required because the activity is started from a service context, which has
        // no task of its own.
        assertNotEquals(0, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // A second read that returns null shows the tap started exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.destroy();
        assertTrue(overlays(service).isEmpty());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheButtonIsLarger() {
        FloatingButton service = Robolectric.buildService(FloatingButton.class).create().get();
        View fab = overlays(service).get(0).findViewById(R.id.fabHead);
        // These are the expected tablet values: the button's layout width and the overlay window's
        // x offset.
        assertEquals(110, fab.getLayoutParams().width);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays(service).get(0).getLayoutParams();
        assertEquals(1000, params.x);
    }
}
