/*
 * Keeps closing the notification panel while a launcher screen is in front but without focus. It
 * does this with a Runnable on the main looper that collapses the panel and posts itself again.
 * collapseNow sets blocking from the focus flag and starts or cancels that loop. On every pass the
 * Runnable checks blocking and the activity's resumed state, and kill clears the flag and any
 * pending post.
 */
package com.zenbelia.android.launcher;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import java.lang.reflect.Method;

/**
 * Keeps the status-bar panel closed over a screen while the "notificatiebar" setting is on. Screen
 * calls collapseNow on each focus change while the setting is on and kill otherwise. Screen creates
 * this as a field, before onCreate, so the constructor only keeps what it is given; the status-bar
 * service is looked up when a collapse runs. Collapsing needs the EXPAND_STATUS_BAR permission.
 */
public class BlockStatusBar {
    /**
     * Used on every pass, both for the lifecycle check and to fetch the status-bar service.
     */
    AppCompatActivity activity;
    /**
     * Whether the panel is being kept closed. Screen starts it false.
     */
    boolean blocking;
    /**
     * Both stay null until the first collapseNow, which is why kill checks for null.
     */
    Handler collapseHandler;
    Runnable collapseRunnable;

    public BlockStatusBar(AppCompatActivity activity, boolean blocking) {
        this.activity = activity;
        this.blocking = blocking;
    }

    /**
     * With hasFocus false the screen has lost its focus, to the pulled-down panel when it is still
     * in front: the panel is closed now and again every 300 ms until the screen has its focus back
     * (collapseNow(true)), kill is called, or the screen is no longer in front (then it lost focus
     * to another activity and the panel is left alone).
     */
    public void collapseNow(boolean hasFocus) {
        if (collapseHandler == null) {
            collapseHandler = new Handler(Looper.getMainLooper());
            collapseRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!blocking || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        return;
                    }
                    // The status-bar service's collapse through reflection: collapsePanels from
                    // API 17, collapse before that. When the call fails, blocking stops, as it
                    // cannot work.
                    try {
                        Object statusBarService = activity.getSystemService("statusbar");
                        Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                        Method collapseStatusBar;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            collapseStatusBar = statusBarManager.getMethod("collapsePanels");
                        } else {
                            collapseStatusBar = statusBarManager.getMethod("collapse");
                        }
                        collapseStatusBar.setAccessible(true);
                        collapseStatusBar.invoke(statusBarService);
                    } catch (Exception e) {
                        e.printStackTrace();
                        blocking = false;
                        return;
                    }
                    // The loop only ends through the early returns above, or when removeCallbacks
                    // runs in collapseNow or kill.
                    collapseHandler.postDelayed(this, 300L);
                }
            };
        }
        // Any pending pass is removed before a new one is posted, so repeated calls never start a
        // second loop. Two focus losses in a row still give one collapse every 300 ms.
        collapseHandler.removeCallbacks(collapseRunnable);
        blocking = !hasFocus;
        if (blocking) {
            collapseHandler.post(collapseRunnable);
        }
    }

    /**
     * Stops keeping the panel closed.
     */
    public void kill() {
        blocking = false;
        if (collapseHandler != null) {
            collapseHandler.removeCallbacks(collapseRunnable);
        }
    }
}
