/*
 * Shows a short toast from a custom layout, centered and raised above the middle. onShow and
 * onHide toggle the view's visibility while showing or cancelling the toast.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.boxcube.universalstorage.R;

public class VideoToast extends Toast {

  View mToastView;
  int mDuration;

  public VideoToast(Context context) {
    super(context);
    LayoutInflater inflate = (LayoutInflater) context
    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mToastView =
        inflate.inflate(R.layout.video_toast_transient_notification, null);
    mDuration = Toast.LENGTH_SHORT;
    super.setView(mToastView);
    super.setDuration(mDuration);
    // A y offset of -100 lifts the toast 100 pixels above screen center.
    super.setGravity(Gravity.CENTER, 0, -100);
  }

  public void onHide() {
    mToastView.setVisibility(View.GONE);
    super.cancel();
  }

  public void onShow() {
    mToastView.setVisibility(View.VISIBLE);
    super.show();
  }
}
