// Part of the stand-in for VLC's native engine (see ShadowMediaPlayer): a LibVLC instance that loads no native
// library; its options are kept.
package org.videolan.libvlc;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@Implements(LibVLC.class)
public class ShadowLibVLC extends ShadowVLCObject {
    ArrayList<String> options;

    @Implementation
    protected void __constructor__(Context context, ArrayList<String> options) {
        // The options are only stored here; none reaches an engine, unlike LibVLC.
        this.options = options;
    }
}
