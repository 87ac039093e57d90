/*
 * Runs as a service that places a small round button, inflated from floating_button, in a window
 * drawn over other apps. onCreate adds the window at a fixed pixel position chosen by orientation
 * and the isTab resource, and onDestroy removes it. Tapping the button brings up MainActivity in a
 * new task. On a configuration change the service stops and starts itself, so onCreate runs again
 * and picks the position for the new layout.
 */
package com.zenbelia.android.launcher;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.andremion.counterfab.CounterFab;

public class FloatingButton extends Service {
    CounterFab counterFab;
    private WindowManager mWindowManager;
    private View mOverlayView;

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        stopService(new Intent(this, FloatingButton.class));
        startService(new Intent(this, FloatingButton.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before inflating so the layout's theme attributes resolve against AppTheme, since a
        // service has no activity theme of its own.
        setTheme(R.style.AppTheme);

        mOverlayView = LayoutInflater.from(this).inflate(R.layout.floating_button, null);

        // The overlay type needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE keeps key
        // input and Back going to the app underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(

                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // Gravity
        params.gravity = Gravity.LEFT | Gravity.TOP;

        // x and y are pixel offsets from the top-left corner because of the gravity above. For
        // example, a phone in portrait puts the button 535 px right and 650 px down.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!getResources().getBoolean(R.bool.isTab)) {
                params.x = 535;
                params.y = 650;
            } else {
                params.x = 1000;
                params.y = 1050;
            }
        } else {
            if (!getResources().getBoolean(R.bool.isTab)) {
                params.x = 1300;
                params.y = 250;
            } else {
                params.x = 1720;
                params.y = 460;
            }
        }
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mOverlayView, params);

        counterFab = mOverlayView.findViewById(R.id.fabHead);
        counterFab.setColorFilter(Color.WHITE);

        if (getResources().getBoolean(R.bool.isTab)) {
            // Tablets get a larger custom size, and phones keep the size from the layout.
            counterFab.setCustomSize(110);
        }

        counterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getBaseContext(), MainActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);
            }
        });

        counterFab.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each finger release opens MainActivity and returning true consumes that event.
                // Other actions return false so the view handles them itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent myIntent = new Intent(getBaseContext(), MainActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay so the restart in onConfigurationChanged does not leave two buttons
        // on screen.
        if (mOverlayView != null) mWindowManager.removeView(mOverlayView);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
