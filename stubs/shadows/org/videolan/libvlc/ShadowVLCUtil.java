// Part of the stand-in for VLC's native engine (see ShadowMediaPlayer): there is no video decoder here to render
// a frame with, so getThumbnail answers null ("no thumbnail"), as VLC does for a media it cannot decode; callers
// then show their own icon.
package org.videolan.libvlc;

import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.videolan.libvlc.util.VLCUtil;

@Implements(VLCUtil.class)
public class ShadowVLCUtil {
    @Implementation
    protected static byte[] getThumbnail(LibVLC libVLC, Uri uri, int width, int height) {
        return null;
    }
}
