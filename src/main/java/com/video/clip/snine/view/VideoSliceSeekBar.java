/*
 * Draws and drives a two-thumb range selector whose state is maxValue, leftProgress and
 * rightProgress. moveLeft caps the left value at rightProgress − minDiff and moveRight floors the
 * right value at leftProgress + minDiff, each also clamped into 0..maxValue. Every public setter
 * goes through these helpers and then calls changed(), which redraws and reports both values, so
 * drags report too. onTouchEvent picks the nearer thumb on ACTION_DOWN, maps each ACTION_MOVE x
 * through xToValue into the matching setter, and lets go on up or cancel. valueToX and xToValue
 * convert between values and pixels, inset by thumbRadius.
 */
package com.video.clip.snine.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar with a left and a right thumb, values from 0 to max (milliseconds in this app).
 * The thumbs stay at least minDiff apart, and every change is reported to the listener.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;
    private static final int COLOR = 0xFF3F51B5;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb radius in pixels. It is also the track inset at both ends and, with touchSlop,
     * part of the grab distance in ACTION_DOWN.
     */
    private final float thumbRadius;
    /**
     * Extra pixels beyond thumbRadius that still count as touching a thumb; at density 2 a touch
     * within 20 + 24 = 44 px of a thumb centre grabs it.
     */
    private final float touchSlop;

    private SeekBarChangeListener listener;
    // The bar starts as the full range of 0..100.
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int minDiff = 0;
    /**
     * The thumb the current gesture drags; it is THUMB_NONE between gestures and after a down that
     * landed away from both thumbs.
     */
    private int selectedThumb = THUMB_NONE;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        touchSlop = 12 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(COLOR);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
        strokePaint.setColor(COLOR);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener l) {
        listener = l;
    }

    /**
     * Sets the upper bound. A right thumb at the old maximum moves to the new one, so a bar that
     * spanned the whole range still does; other values are clamped.
     */
    public void setMaxValue(int max) {
        // Read before maxValue changes. Example: with right at 100 of 100, setMaxValue(3000) moves
        // right to 3000; with right at 60 it stays at 60.
        boolean atEnd = rightProgress == maxValue;
        maxValue = Math.max(max, 0);
        rightProgress = atEnd ? maxValue : Math.min(rightProgress, maxValue);
        // Left is clamped after right may have dropped. Example: right 1000, left 800, minDiff
        // 100, new max 500 gives right 500 and left 400.
        leftProgress = Math.max(0, Math.min(leftProgress, rightProgress - minDiff));
        changed();
    }

    public void setLeftProgress(int progress) {
        moveLeft(progress);
        changed();
    }

    public void setRightProgress(int progress) {
        moveRight(progress);
        changed();
    }

    /** The smallest gap between the thumbs, in the value unit. The thumbs move when closer. */
    public void setProgressMinDiff(int minDiff) {
        this.minDiff = Math.max(minDiff, 0);
        // Left goes first and is pulled down to rightProgress − minDiff; right is then pushed up
        // only if left could not go low enough, as when left is already 0.
        moveLeft(leftProgress);
        moveRight(rightProgress);
        changed();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    private void moveLeft(int progress) {
        // Example: max 3000, right 2000, minDiff 500; progress 1800 gives 1500, and −20 gives 0.
        leftProgress = Math.max(0, Math.min(Math.min(progress, maxValue), rightProgress - minDiff));
    }

    private void moveRight(int progress) {
        rightProgress = Math.min(maxValue, Math.max(Math.max(progress, 0), leftProgress + minDiff));
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float trackWidth() {
        // The pixel distance between the centres at 0 and at max. It is at least 1, so xToValue
        // never divides by zero before layout gives the view a width.
        return Math.max(getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius, 1);
    }

    private float valueToX(int value) {
        // With a zero maximum, every value sits at the left end rather than dividing by zero.
        float fraction = maxValue == 0 ? 0 : (float) value / maxValue;
        return getPaddingLeft() + thumbRadius + fraction * trackWidth();
    }

    private int xToValue(float x) {
        // Inverse of valueToX. A finger past either end gives a value below 0 or above maxValue,
        // which the setters clamp. Example: padding 0, radius 20, track 1000 px, max 3000; x 520
        // gives 1500.
        return Math.round((x - getPaddingLeft() - thumbRadius) / trackWidth() * maxValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = valueToX(leftProgress);
        float rightX = valueToX(rightProgress);
        canvas.drawLine(valueToX(0), y, valueToX(maxValue), y, trackPaint);
        canvas.drawLine(leftX, y, rightX, y, rangePaint);
        // The circle shrinks by half the stroke so the outline stays within thumbRadius, the inset
        // valueToX leaves at each end.
        float radius = thumbRadius - strokePaint.getStrokeWidth() / 2;
        for (float x : new float[]{leftX, rightX}) {
            canvas.drawCircle(x, y, radius, thumbPaint);
            canvas.drawCircle(x, y, radius, strokePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // These are distances from the finger to each thumb centre along x only; the
                // touch's y is not considered.
                float toLeft = Math.abs(x - valueToX(leftProgress));
                float toRight = Math.abs(x - valueToX(rightProgress));
                // On a tie (thumbs on top of each other) take the side touched, else the one with room to move.
                boolean left = toLeft < toRight
                        || (toLeft == toRight && (x < valueToX(leftProgress) || rightProgress >= maxValue));
                // If the touch is farther than thumbRadius + touchSlop from both thumbs, it grabs
                // nothing and returns false, so this view receives no further events for the
                // gesture.
                selectedThumb = Math.min(toLeft, toRight) > thumbRadius + touchSlop ? THUMB_NONE
                        : left ? THUMB_LEFT : THUMB_RIGHT;
                if (selectedThumb == THUMB_NONE) {
                    return false;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture while a thumb is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (selectedThumb == THUMB_LEFT) {
                    setLeftProgress(xToValue(x));
                } else if (selectedThumb == THUMB_RIGHT) {
                    setRightProgress(xToValue(x));
                }
                // The move counts as handled only while a thumb is held.
                return selectedThumb != THUMB_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = THUMB_NONE;
                return true;
            default:
                return selectedThumb != THUMB_NONE;
        }
    }
}
