/*
 * Keeps two matrices: mBaseMatrix fits the drawable whole and centred into the view, and
 * mUserMatrix holds the user's zoom and pan on top of it. Gestures change only mUserMatrix, and
 * each change goes through apply, which combines the two into mDrawMatrix and corrects the pan so
 * the image stays in place. A new drawable resets the user transform; a size change refits the
 * base but keeps the user transform. Scale limits are checked on mUserMatrix alone, so 1x means
 * fitted.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo viewer's image: shown fitted to the view, it can be pinched between 1x and 4x,
 * dragged while enlarged, and double-tapped between 1x and 2x. A single tap is a click.
 */
public class TransformativeImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mUserMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public TransformativeImageView(Context context) {
        this(context, null);
    }

    public TransformativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix is used for drawing only in the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the step so the user scale ends between 1 and MAX_SCALE: at 3.5x, a pinch
                // factor of 1.5 is cut to 4 / 3.5, about 1.14, which lands on 4x.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                mUserMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The small margin above 1 absorbs float rounding after a pinch back to 1x.
                if (currentScale() > 1.01f) {
                    mUserMatrix.reset();
                } else {
                    mUserMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The distances are the previous position minus the current one, so they are
                // negated. At 1x the fitted image is no larger than the view, and apply re-centres
                // it, undoing the drag.
                mUserMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call this for a layout src before this class's fields are
        // assigned, while mUserMatrix is still null; onSizeChanged fits the base later.
        if (mUserMatrix != null) {
            mUserMatrix.reset();
            fitBase();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBase();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The tap and drag detector is skipped during a pinch, so the moving focus is not also
        // read as a pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // while enlarged, the pager must not take the drag
            getParent().requestDisallowInterceptTouchEvent(currentScale() > 1.01f);
        }
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        mUserMatrix.getValues(values);
        // Only the x scale is read; every scale here is applied equally to both axes, and nothing
        // rotates the user matrix.
        return values[Matrix.MSCALE_X];
    }

    private void fitBase() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        // Without a drawable, a positive intrinsic size or a laid-out width, the base stays the
        // identity; colour drawables report -1 intrinsic sizes.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the enlarged image covering the view where it can, and centred where it is smaller. */
    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mUserMatrix);
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(r);
            // A side smaller than the view is centred; a larger one is shifted only to close a gap
            // at an edge: a view width of 1000 with r.left 50 and r.right 2050 gives dx -50.
            float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2f - r.left
                    : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
            float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2f - r.top
                    : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
            // The correction also goes into mUserMatrix, so the next gesture starts from the
            // corrected position.
            mUserMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(mDrawMatrix);
    }
}
