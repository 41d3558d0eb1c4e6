// Part of the stand-in for VLC's native engine (libvlc cannot load on this JVM): release() of every libvlc
// object, which would free its native instance, only marks the object released here.
package org.videolan.libvlc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "org.videolan.libvlc.VLCObject")
public class ShadowVLCObject {
    boolean released;

    @Implementation
    protected void release() {
        released = true;
    }

    @Implementation
    protected boolean isReleased() {
        return released;
    }
}
