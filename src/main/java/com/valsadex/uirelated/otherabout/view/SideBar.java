/*
 * Draws the 27 entries of LETTERS in equal rows down the view and highlights the one at mChoose. A
 * touch maps the finger's height to a row, updates mChoose, shows that letter in the optional
 * dialog views and tells the listener. Lifting or cancelling hides the dialog but keeps the
 * highlight. setSelectPosition moves the highlight from outside without calling the listener or
 * showing the dialog.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z (and #) index beside the contact list. Touching or sliding over it reports the letter
 * under the finger and shows it in the given dialog view while the finger is down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int TEXT_COLOR = 0xFF888888;
    private static final int SELECT_COLOR = 0xFF4CCA9D;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private TextView mDialogText;
    private View mDialogLayout;
    /**
     * Index into LETTERS of the highlighted entry; -1 highlights none.
     */
    private int mChoose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /** dialogText shows the touched letter; dialogLayout (its container) is shown while touching. */
    public void setTextView(TextView dialogText, View dialogLayout) {
        mDialogText = dialogText;
        mDialogLayout = dialogLayout;
    }

    /** Highlights letter, e.g. the letter of the list's top row. */
    public void setSelectPosition(String letter) {
        for (int i = 0; i < LETTERS.length; i++) {
            // A letter not in LETTERS changes nothing, and the letter already highlighted skips
            // the redraw.
            if (LETTERS[i].equals(letter) && mChoose != i) {
                mChoose = i;
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        // Text takes 80% of the row height or of the width, whichever is less: a bar 540 px tall
        // and 30 px wide has 20 px rows and 16 px text.
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? SELECT_COLOR : TEXT_COLOR);
            mPaint.setFakeBoldText(i == mChoose);
            // Centres each letter vertically in its row; ascent is negative.
            float baseline = cell * i + cell / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A y of 105 on a 540 px bar gives 105 / 540 * 27 = 5.25, so row 5, which is F. The clamp
        // covers a finger slid above or below the bar.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showDialog(null);
                break;
            default:
                // ACTION_DOWN always reports, even on the highlighted letter; a move reports only
                // when the row changes, so sliding within one row calls the listener once.
                if (index != mChoose || event.getAction() == MotionEvent.ACTION_DOWN) {
                    mChoose = index;
                    invalidate();
                    showDialog(LETTERS[index]);
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                break;
        }
        // Returning true keeps the moves and the lift of the gesture coming here.
        return true;
    }

    /**
     * A null letter hides the dialog views; INVISIBLE keeps their layout space.
     */
    private void showDialog(String letter) {
        if (mDialogText != null) {
            mDialogText.setText(letter);
            mDialogText.setVisibility(letter == null ? INVISIBLE : VISIBLE);
        }
        if (mDialogLayout != null) {
            mDialogLayout.setVisibility(letter == null ? INVISIBLE : VISIBLE);
        }
    }
}
