// Part of the stand-in for VLC's native engine (see ShadowMediaPlayer): a Media is its location and options.
package org.videolan.libvlc;

import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Media.class)
public class ShadowMedia extends ShadowVLCObject {
    Uri uri;
    final List<String> options = new ArrayList<>();

    @Implementation
    protected void __constructor__(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    @Implementation
    protected void addOption(String option) {
        // The option is only listed; libvlc would apply it to the media.
        options.add(option);
    }
}
