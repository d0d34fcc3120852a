/*
 * Draws a hue ring with a thumb at the stored angle, and turns touches and calls into angle
 * changes. Touch, rotateOneDegree and setAngle with notify all end in report, which hands the
 * listener the colour first and the angle second. The ring paint gets its shader and stroke width
 * only in onSizeChanged.
 */
package com.norvidor.ble.fastcon.light.view.ringcolorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue ring colour picker. The angle runs clockwise from 3 o'clock and is the hue (0 red, 120 green,
 * 240 blue) at full saturation and value. Dragging reports each step as an intermediate colour
 * and the release as the colour to send now; each change also reports its angle.
 */
public class RingColorView extends View {

    public interface OnMultiChangeListener {
        void colorChanged(int color, boolean isSendNow);

        void onAngle(float angle);
    }

    /**
     * Red sits at both ends so the sweep closes without a seam at 0/360; with no positions given,
     * the seven colours fall every 60 degrees, matching the HSV hue of the thumb.
     */
    private static final int[] HUE_COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint mRingPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float   mAngle;
    /** The light fades between colours, so single-degree steps need not be sent at once. */
    private boolean mSlowChange;
    private OnMultiChangeListener mListener;

    public RingColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setStrokeWidth(4);
    }

    public void setOnMultiChangeListener(OnMultiChangeListener listener) {
        mListener = listener;
    }

    public void setSlowChange(boolean slowChange) {
        mSlowChange = slowChange;
    }

    public void setAngle(float angle, boolean notify) {
        // Java's % keeps the sign, so adding 360 and taking % again maps any input into [0, 360):
        // -90 gives 270, 370 gives 10.
        mAngle = ((angle % 360) + 360) % 360;
        invalidate();
        if (notify) {
            report(true);
        }
    }

    /** One degree counter-clockwise (ccw) or clockwise, reported as a change. */
    public void rotateOneDegree(boolean ccw) {
        setAngle(mAngle + (ccw ? -1 : 1), false);
        // With slow change on, a step is reported as intermediate rather than as one to send now;
        // from 0 a ccw step gives 359.
        report(!mSlowChange);
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{mAngle, 1f, 1f});
    }

    private void report(boolean isSendNow) {
        if (mListener != null) {
            mListener.colorChanged(getColor(), isSendNow);
            mListener.onAngle(mAngle);
        }
    }

    private float ringWidth() {
        // One eighth of the shorter side: a 400 x 300 view gets a 37.5 px ring.
        return Math.min(getWidth(), getHeight()) / 8f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRingPaint.setShader(new SweepGradient(w / 2f, h / 2f, HUE_COLORS, null));
        mRingPaint.setStrokeWidth(ringWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke is centred on the path, so taking off half its width keeps the ring inside
        // the view: 400 x 300 gives 150 - 18.75 = 131.25.
        float radius = Math.min(cx, cy) - ringWidth() / 2f;
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        double rad = Math.toRadians(mAngle);
        // Screen y grows downward, so a growing angle moves the thumb clockwise, the same way the
        // sweep runs.
        float tx = cx + (float) (radius * Math.cos(rad)), ty = cy + (float) (radius * Math.sin(rad));
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(getColor());
        canvas.drawCircle(tx, ty, ringWidth() * 0.6f, mThumbPaint);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(tx, ty, ringWidth() * 0.6f, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        // atan2 yields -180..180 degrees from the centre and setAngle folds it into [0, 360): a
        // touch straight above the centre gives -90, then 270.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        setAngle(angle, false);
        report(action == MotionEvent.ACTION_UP);
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }
}
