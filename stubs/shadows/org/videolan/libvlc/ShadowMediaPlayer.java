// Stand-in for VLC's native media engine behind org.videolan.libvlc.MediaPlayer (libvlc's native libraries cannot
// load on this JVM): a Robolectric shadow that plays without rendering. On play it reads the media's length, picture
// size and tracks from the file or url (MediaProbe), then advances the time with the clock while playing, honours
// pause, seek (setTime) and stop, and reports Buffering, Playing, Paused, TimeChanged, EndReached, Stopped and
// EncounteredError (unreadable media) to the event listener on the main looper, as libvlc does. The video layout
// goes to the listener given to the views' attachViews. Subtitle slaves and the container's tracks can be listed
// and chosen.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays by clock rather than by decoding: play probes the media once, then a 250 ms tick on the
 * main looper advances the position up to the probed length. Every event goes to the listener
 * through one main-looper handler, so events arrive in the order they were posted, and pause, seek
 * and stop change the shared started, playing, time and playingSince fields.
 */
@Implements(MediaPlayer.class)
public class ShadowMediaPlayer extends ShadowVLCObject {
    private static final long TICK_MS = 250;

    private final Handler events = new Handler(Looper.getMainLooper());
    private final Handler clock = new Handler(Looper.getMainLooper());
    private MediaPlayer.EventListener listener;
    private IVLCVout.OnNewVideoLayoutListener layoutListener;
    private IVLCVout vout;

    private Uri uri;
    private MediaProbe probe;
    private final List<Uri> spuSlaves = new ArrayList<>();
    private final List<MediaPlayer.TrackDescription> spuTracks = new ArrayList<>();
    private final List<MediaPlayer.TrackDescription> audioTracks = new ArrayList<>();
    private int spuTrack = -1;
    private int audioTrack = -1;

    private boolean started;
    private boolean playing;
    private long time;
    private long playingSince;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = currentTime();
            if (now >= probe.lengthMs) {
                time = probe.lengthMs;
                playing = false;
                started = false;
                post(new MediaPlayer.Event(MediaPlayer.Event.EndReached));
                return;
            }
            post(new MediaPlayer.Event(MediaPlayer.Event.TimeChanged, now));
            clock.postDelayed(this, TICK_MS);
        }
    };

    /**
     * The LibVLC argument is ignored here, while libvlc's own constructor creates a native player
     * on that instance.
     */
    @Implementation
    protected void __constructor__(LibVLC libVLC) {
    }

    @Implementation
    protected void setEventListener(MediaPlayer.EventListener listener) {
        events.removeCallbacksAndMessages(null);
        this.listener = listener;
    }

    @Implementation
    protected IVLCVout getVLCVout() {
        if (vout == null) {
            // This proxy only records whether views are attached; every other IVLCVout call, such
            // as setting views or the window size, does nothing and returns null, whereas libvlc's
            // vout binds the given views for rendering.
            vout = (IVLCVout) Proxy.newProxyInstance(IVLCVout.class.getClassLoader(), new Class<?>[]{IVLCVout.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "attachViews":
                                layoutListener = args == null ? null : (IVLCVout.OnNewVideoLayoutListener) args[0];
                                return null;
                            case "detachViews":
                                layoutListener = null;
                                return null;
                            case "areViewsAttached":
                                return layoutListener != null;
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "toString":
                                return "stand-in IVLCVout";
                            default:
                                return null;
                        }
                    });
        }
        return vout;
    }

    @Implementation
    protected void setMedia(Media media) {
        stop();
        uri = media == null ? null : ((ShadowMedia) Shadow.extract(media)).uri;
        probe = null;
        spuSlaves.clear();
    }

    @Implementation
    protected void play() {
        if (uri == null || playing) {
            return;
        }
        if (!started) {
            if (probe == null) {
                probe = MediaProbe.read(uri);
            }
            if (probe == null) {
                post(new MediaPlayer.Event(MediaPlayer.Event.EncounteredError));
                return;
            }
            started = true;
            time = 0;
            tracks();
            post(new MediaPlayer.Event(MediaPlayer.Event.Buffering, 100f));
            if (layoutListener != null && probe.width * probe.height > 0) {
                final IVLCVout.OnNewVideoLayoutListener l = layoutListener;
                events.post(() -> l.onNewVideoLayout(vout, probe.width, probe.height, probe.width, probe.height, 1, 1));
            }
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        post(new MediaPlayer.Event(MediaPlayer.Event.Playing));
        clock.removeCallbacks(tick);
        clock.postDelayed(tick, TICK_MS);
    }

    @Implementation
    protected void pause() {
        if (playing) {
            time = currentTime();
            playing = false;
            clock.removeCallbacks(tick);
            post(new MediaPlayer.Event(MediaPlayer.Event.Paused));
        }
    }

    @Implementation
    protected void stop() {
        clock.removeCallbacks(tick);
        if (started) {
            started = false;
            playing = false;
            time = 0;
            spuTracks.clear();
            audioTracks.clear();
            post(new MediaPlayer.Event(MediaPlayer.Event.Stopped));
        }
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    /** -1 while no media is open, as libvlc answers. */
    @Implementation
    protected long getTime() {
        return started ? currentTime() : -1;
    }

    @Implementation
    protected long getLength() {
        return started ? probe.lengthMs : -1;
    }

    @Implementation
    protected void setTime(long ms) {
        if (started) {
            time = Math.max(0, Math.min(ms, probe.lengthMs));
            playingSince = SystemClock.uptimeMillis();
            post(new MediaPlayer.Event(MediaPlayer.Event.TimeChanged, time));
        }
    }

    @Implementation
    protected int getSpuTracksCount() {
        return spuTracks.size();
    }

    @Implementation
    protected MediaPlayer.TrackDescription[] getSpuTracks() {
        return spuTracks.isEmpty() ? null : spuTracks.toArray(new MediaPlayer.TrackDescription[0]);
    }

    @Implementation
    protected int getSpuTrack() {
        return spuTrack;
    }

    @Implementation
    protected boolean setSpuTrack(int id) {
        if (!has(spuTracks, id)) {
            return false;
        }
        spuTrack = id;
        return true;
    }

    @Implementation
    protected int getAudioTracksCount() {
        return audioTracks.size();
    }

    @Implementation
    protected MediaPlayer.TrackDescription[] getAudioTracks() {
        return audioTracks.isEmpty() ? null : audioTracks.toArray(new MediaPlayer.TrackDescription[0]);
    }

    @Implementation
    protected int getAudioTrack() {
        return audioTrack;
    }

    @Implementation
    protected boolean setAudioTrack(int id) {
        if (!has(audioTracks, id)) {
            return false;
        }
        audioTrack = id;
        return true;
    }

    /** A subtitle file that can be read becomes a subtitle track (now if playing, else when it plays). */
    @Implementation
    protected boolean addSlave(int type, Uri slave, boolean select) {
        if (type != Media.Slave.Type.Subtitle) {
            return false;
        }
        try (InputStream in = MediaProbe.open(slave)) {
            in.read();
        } catch (IOException e) {
            return false;
        }
        spuSlaves.add(slave);
        if (started) {
            int id = addSpu(slave);
            if (select) {
                spuTrack = id;
            }
        }
        return true;
    }

    /** Tracks of the open media: "Disable" (-1) first, then the container's tracks and the slaves. */
    private void tracks() {
        spuTracks.clear();
        audioTracks.clear();
        spuTrack = -1;
        audioTrack = -1;
        for (int i = 1; i <= probe.audioTracks; i++) {
            if (i == 1) {
                audioTracks.add(track(-1, "Disable"));
                audioTrack = 1;
            }
            audioTracks.add(track(i, "Track " + i));
        }
        for (int i = 1; i <= probe.spuTracks; i++) {
            if (i == 1) {
                spuTracks.add(track(-1, "Disable"));
            }
            spuTracks.add(track(100 + i, "Track " + i));
        }
        for (Uri slave : spuSlaves) {
            addSpu(slave);
        }
    }

    private int addSpu(Uri slave) {
        if (spuTracks.isEmpty()) {
            spuTracks.add(track(-1, "Disable"));
        }
        int id = 200 + spuTracks.size();
        spuTracks.add(track(id, slave.getLastPathSegment()));
        return id;
    }

    private static boolean has(List<MediaPlayer.TrackDescription> tracks, int id) {
        for (MediaPlayer.TrackDescription t : tracks) {
            if (t.id == id) {
                return true;
            }
        }
        return false;
    }

    private static MediaPlayer.TrackDescription track(int id, String name) {
        try {
            Constructor<MediaPlayer.TrackDescription> c =
                    MediaPlayer.TrackDescription.class.getDeclaredConstructor(int.class, String.class);
            c.setAccessible(true);
            return c.newInstance(id, name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private long currentTime() {
        // The position comes from the uptime elapsed since the last play or seek, capped at the
        // probed length, rather than from decoded frames as in libvlc; for example, time 1000 with
        // 500 ms since playingSince gives 1500.
        return playing ? Math.min(probe.lengthMs, time + SystemClock.uptimeMillis() - playingSince) : time;
    }

    private void post(final MediaPlayer.Event event) {
        events.post(() -> {
            if (listener != null) {
                listener.onEvent(event);
            }
        });
    }

    @Override
    @Implementation
    protected void release() {
        clock.removeCallbacks(tick);
        events.removeCallbacksAndMessages(null);
        playing = false;
        super.release();
    }
}
