// Stand-in for the simpleanalogclock library, which no registry serves here.
// Only the members the app calls.
package com.leondzn.simpleanalogclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

/**
 * Analog clock view. The face and each hand are drawables over the centred square of the view;
 * a hand drawable points at 12 and is turned around the centre. A hand set to null is not drawn.
 */
public class SimpleAnalogClock extends View {

    private Drawable faceDrawable;
    private Drawable hourDrawable = hand(25, 6, Color.BLACK);
    private Drawable minuteDrawable = hand(38, 4, Color.BLACK);
    private Drawable secondDrawable = hand(42, 2, Color.RED);

    private int hour;
    private int minute;
    private int second;

    public SimpleAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFaceDrawable(Drawable drawable) {
        faceDrawable = drawable;
        invalidate();
    }

    public void setSecondDrawable(Drawable drawable) {
        secondDrawable = drawable;
        invalidate();
    }

    public void setTime(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        float cx = left + size / 2f;
        float cy = top + size / 2f;

        if (faceDrawable != null) {
            faceDrawable.setBounds(left, top, left + size, top + size);
            faceDrawable.draw(canvas);
        }
        drawHand(canvas, hourDrawable, (hour % 12 + minute / 60f) * 30f, left, top, size, cx, cy);
        drawHand(canvas, minuteDrawable, (minute + second / 60f) * 6f, left, top, size, cx, cy);
        drawHand(canvas, secondDrawable, second * 6f, left, top, size, cx, cy);
    }

    private void drawHand(Canvas canvas, Drawable hand, float angle, int left, int top, int size, float cx, float cy) {
        if (hand == null) {
            return;
        }
        canvas.save();
        canvas.rotate(angle, cx, cy);
        hand.setBounds(left, top, left + size, top + size);
        hand.draw(canvas);
        canvas.restore();
    }

    /** A line from the centre towards 12, in units of a 100x100 square. */
    private static Drawable hand(float length, float width, int colour) {
        Path path = new Path();
        path.moveTo(50, 50);
        path.lineTo(50, 50 - length);
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100, 100));
        Paint paint = drawable.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(colour);
        return drawable;
    }
}
