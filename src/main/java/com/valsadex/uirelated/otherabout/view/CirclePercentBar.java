/*
 * Draws a grey full ring, a coloured arc over it whose sweep is the current percent, and the
 * rounded percent as centred text. setProcess sets the percent directly and setPercentData
 * animates it; both clamp to 0-100 and cancel any running animation first, so only one source
 * writes mPercent at a time. Every change ends in invalidate, and onDraw recomputes all geometry
 * from the current size and padding.
 */
package com.valsadex.uirelated.otherabout.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a percent (0-100) and shows the percent as text in
 * its middle.
 */
public class CirclePercentBar extends View {

    private static final int RING_COLOR = 0xFFEEEEEE;
    private static final int ARC_COLOR = 0xFF4CCA9D;
    private static final int TEXT_COLOR = 0xFF333333;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    /**
     * The shown value, kept within 0-100; during an animation it holds the animator's current
     * value.
     */
    private float mPercent;
    private ValueAnimator mAnimator;

    public CirclePercentBar(Context context) {
        this(context, null);
    }

    public CirclePercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(RING_COLOR);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(ARC_COLOR);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows percent at once; values outside 0-100 are clamped. */
    public void setProcess(float percent) {
        // Without the cancel, the next update of a running animation would overwrite the value set
        // here.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    /** Moves from the shown percent to percent along the interpolator. */
    public void setPercentData(float percent, TimeInterpolator interpolator) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The animation starts from the value now shown, so a new target set mid-animation
        // continues from where the ring is instead of jumping.
        mAnimator = ValueAnimator.ofFloat(mPercent, Math.max(0, Math.min(100, percent)));
        mAnimator.setDuration(800);
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public float getPercent() {
        return mPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The side of the square the ring fits in is the smaller content dimension; nothing is
        // drawn when padding leaves no room.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the radius, so its outer edge sits on the content bounds: size
        // 200 gives stroke 20 and radius 90, reaching 100 from the centre.
        float radius = (size - stroke) / 2f;
        mRingPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeWidth(stroke);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // Angle 0 points right and angles grow clockwise, so -90 starts at the top; 25% sweeps 90
        // degrees.
        canvas.drawArc(mOval, -90, 360 * mPercent / 100f, false, mArcPaint);
        mTextPaint.setTextSize(size / 4f);
        // ascent is negative, so this puts the text's vertical middle on cy.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        // A value of 42.6 is shown as 43%.
        canvas.drawText(Math.round(mPercent) + "%", cx, baseline, mTextPaint);
    }
}
