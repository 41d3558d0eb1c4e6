// Part of the stand-in for VLC's native media engine (see ShadowMediaPlayer): reads what the engine would learn
// on opening a media - its length, picture size and track counts - from the container itself (MP4/MOV/3GP,
// AVI, Matroska/WebM), a local file or an http(s) url. Other containers count as unreadable.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class MediaProbe {
    long lengthMs = -1;
    int width, height, audioTracks, spuTracks;
    private long timecodeScale = 1000000;
    private double mkvDuration = -1;

    static InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return new FileInputStream(uri.getPath());
        }
        // Only schemes that java.net.URL can open get through here; any other, such as rtsp,
        // throws, so read returns null, whereas VLC opens rtsp streams itself.
        return new URL(uri.toString()).openStream();
    }

    /** The probe of a media, or null when it cannot be opened or its container is not known. */
    static MediaProbe read(Uri uri) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(open(uri)))) {
            MediaProbe p = new MediaProbe();
            in.mark(16);
            byte[] head = new byte[12];
            in.readFully(head);
            in.reset();
            String riff = new String(head, 0, 4, "ISO-8859-1");
            String box = new String(head, 4, 4, "ISO-8859-1");
            try {
                p.parse(in, head, riff, box);
            } catch (EOFException e) {
                // the data ends inside a box: what was read so far stands
            }
            if (p.mkvDuration >= 0) {
                p.lengthMs = (long) (p.mkvDuration * p.timecodeScale / 1000000);
            }
            // A media whose container gives no positive length, such as a live stream or data that
            // ends before the duration field, counts as unreadable here, while VLC still opens
            // such a media and leaves its length unknown.
            return p.lengthMs > 0 ? p : null;
        } catch (IOException e) {
            return null;
        }
    }

    private void parse(DataInputStream in, byte[] head, String riff, String box) throws IOException {
        if (riff.equals("RIFF")) {
            in.skipBytes(12);
            avi(in, Long.MAX_VALUE);
        } else if ((head[0] & 0xFF) == 0x1A && (head[1] & 0xFF) == 0x45 && (head[2] & 0xFF) == 0xDF && (head[3] & 0xFF) == 0xA3) {
            ebml(in, Long.MAX_VALUE);
        } else if (box.matches("ftyp|moov|mdat|free|wide|skip")) {
            mp4(in, Long.MAX_VALUE);
        }
    }

    // ---------------- MP4: boxes of big-endian size + type; moov/trak/mdia hold the ones read ----------------

    private void mp4(DataInputStream in, long left) throws IOException {
        while (left >= 8) {
            long size = in.readInt() & 0xFFFFFFFFL;
            String type = type(in);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = left;
            }
            long payload = size - header;
            left -= size;
            if (type.equals("moov") || type.equals("trak") || type.equals("mdia")) {
                mp4(in, payload);
            } else if (type.equals("mvhd") || type.equals("tkhd") || type.equals("hdlr")) {
                byte[] b = new byte[(int) payload];
                in.readFully(b);
                mp4Box(type, b);
            } else {
                skip(in, payload);
            }
        }
    }

    private void mp4Box(String type, byte[] b) {
        boolean v1 = b[0] == 1;
        if (type.equals("mvhd")) {
            long scale = u32(b, v1 ? 20 : 12);
            long duration = v1 ? (u32(b, 24) << 32) | u32(b, 28) : u32(b, 16);
            if (scale > 0) {
                lengthMs = duration * 1000 / scale;
            }
        } else if (type.equals("tkhd")) {
            int at = v1 ? 88 : 76;
            if (width == 0 && b.length >= at + 8) {
                width = (int) (u32(b, at) >> 16);
                height = (int) (u32(b, at + 4) >> 16);
            }
        } else {
            String handler = new String(b, 8, 4);
            if (handler.equals("soun")) {
                audioTracks++;
            } else if (handler.equals("sbtl") || handler.equals("text") || handler.equals("subt")) {
                spuTracks++;
            }
        }
    }

    // ---------------- AVI: RIFF chunks (little-endian); hdrl and strl lists hold avih and strh ----------------

    private void avi(DataInputStream in, long left) throws IOException {
        while (left >= 8) {
            String id = type(in);
            long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
            long padded = size + (size & 1);
            left -= 8 + padded;
            if (id.equals("LIST")) {
                String list = type(in);
                if (list.equals("movi")) {
                    return;
                }
                if (list.equals("hdrl") || list.equals("strl")) {
                    avi(in, padded - 4);
                } else {
                    skip(in, padded - 4);
                }
            } else if (id.equals("avih") || id.equals("strh")) {
                byte[] b = new byte[(int) padded];
                in.readFully(b);
                if (id.equals("avih")) {
                    lengthMs = le32(b, 0) * le32(b, 16) / 1000;
                    width = (int) le32(b, 32);
                    height = (int) le32(b, 36);
                } else {
                    String kind = new String(b, 0, 4, "ISO-8859-1");
                    if (kind.equals("auds")) {
                        audioTracks++;
                    } else if (kind.equals("txts")) {
                        spuTracks++;
                    }
                }
            } else {
                skip(in, padded);
            }
        }
    }

    // ---------------- Matroska: EBML elements; Segment > Info and Tracks come before the first Cluster ----------------

    private static final long SEGMENT = 0x18538067L, INFO = 0x1549A966L, TRACKS = 0x1654AE6BL, CLUSTER = 0x1F43B675L;

    private boolean ebml(DataInputStream in, long left) throws IOException {
        int trackType = 0;
        while (left > 0) {
            long id = vint(in, true);
            long size = vint(in, false);
            left -= idLength(id) + sizeLength + (size < 0 ? 0 : size);
            if (id == CLUSTER) {
                return false;
            }
            if (id == SEGMENT || id == INFO || id == TRACKS || id == 0xAE || id == 0xE0) {
                if (!ebml(in, size < 0 ? Long.MAX_VALUE : size)) {
                    return false;
                }
            } else if (id == 0x2AD7B1 || id == 0x4489 || id == 0x83 || id == 0xB0 || id == 0xBA) {
                byte[] b = new byte[(int) size];
                in.readFully(b);
                long n = 0;
                for (byte x : b) {
                    n = (n << 8) | (x & 0xFF);
                }
                if (id == 0x2AD7B1) {
                    timecodeScale = n;
                } else if (id == 0x4489) {
                    mkvDuration = size == 4 ? Float.intBitsToFloat((int) n) : Double.longBitsToDouble(n);
                } else if (id == 0x83) {
                    trackType = (int) n;
                } else if (id == 0xB0) {
                    width = (int) n;
                } else {
                    height = (int) n;
                }
            } else {
                skip(in, size);
            }
        }
        if (trackType == 2) {
            audioTracks++;
        } else if (trackType == 0x11) {
            spuTracks++;
        }
        return true;
    }

    private int sizeLength;

    /** A variable-length integer: the id keeps its length marker, a size loses it (all ones = unknown, -1). */
    private long vint(DataInputStream in, boolean id) throws IOException {
        int first = in.readUnsignedByte();
        int len = Integer.numberOfLeadingZeros(first) - 23;
        if (len < 1 || len > 8) {
            throw new IOException("bad EBML");
        }
        long v = id ? first : first & (0xFF >> len);
        boolean ones = v == (0xFF >> len);
        for (int i = 1; i < len; i++) {
            int b = in.readUnsignedByte();
            ones &= b == 0xFF;
            v = (v << 8) | b;
        }
        if (!id) {
            sizeLength = len;
            return ones ? -1 : v;
        }
        return v;
    }

    private static int idLength(long id) {
        return id > 0xFFFFFF ? 4 : id > 0xFFFF ? 3 : id > 0xFF ? 2 : 1;
    }

    // ---------------- bytes ----------------

    private static String type(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return new String(b, "ISO-8859-1");
    }

    private static void skip(DataInputStream in, long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                s = 1;
            }
            n -= s;
        }
    }

    private static long u32(byte[] b, int p) {
        return ((b[p] & 0xFFL) << 24) | ((b[p + 1] & 0xFFL) << 16) | ((b[p + 2] & 0xFFL) << 8) | (b[p + 3] & 0xFFL);
    }

    private static long le32(byte[] b, int p) {
        return (b[p] & 0xFFL) | ((b[p + 1] & 0xFFL) << 8) | ((b[p + 2] & 0xFFL) << 16) | ((b[p + 3] & 0xFFL) << 24);
    }
}
