/*
 * Each native handle maps to an Mp4File in a static map, and every call writes straight through
 * that file's FileChannel. Track records each sample's offset, size, time and key flag. At stop,
 * Box builds the moov from those records, and the mdat size is then written in place at the offset
 * that start saved.
 */
package host;

import android.media.MediaCodec;
import android.media.MediaMuxer;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

/**
 * Stand-in for the host, not app code: Robolectric's MediaMuxer writes the samples' bytes one after
 * another with no header, so no reader opens the file. Here the muxer writes an MP4 container as a
 * device's does: ftyp, then mdat with the samples as they come, and at stop the moov (mvhd; for each
 * added track a trak with tkhd, mdhd, hdlr and the sample tables: stsd with the track's format, stts
 * with the samples' durations, stss, stsc, stsz, stco). The samples are the encoders' bytes as given.
 * The file is opened as Robolectric's shadow opens it; all else is the platform's MediaMuxer.
 */
@Implements(MediaMuxer.class)
public class ShadowMp4Muxer extends ShadowMediaMuxer {

    private static final Map<Long, Mp4File> FILES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /**
     * The format argument is ignored, so a WebM request still gets an MP4, unlike the platform's
     * MediaMuxer, which writes WebM for it.
     */
    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) {
        long handle = NEXT_HANDLE.getAndIncrement();
        FILES.put(handle, new Mp4File(new FileOutputStream(fd).getChannel()));
        return handle;
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        Map<String, Object> format = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            format.put(keys[i], values[i]);
        }
        return FILES.get(handle).addTrack(format);
    }

    @Implementation
    protected static void nativeSetOrientationHint(long handle, int degrees) {
        FILES.get(handle).rotation = degrees;
    }

    @Implementation
    protected static void nativeStart(long handle) {
        FILES.get(handle).start();
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int trackIndex, ByteBuffer buffer, int offset, int size,
            long presentationTimeUs, int flags) {
        FILES.get(handle).write(trackIndex, buffer, offset, size, presentationTimeUs, flags);
    }

    @Implementation
    protected static void nativeStop(long handle) {
        FILES.get(handle).stop();
    }

    @Implementation
    protected static void nativeRelease(long handle) {
        Mp4File file = FILES.remove(handle);
        if (file != null) {
            file.close();
        }
    }

    /** One output file: the tracks added, the samples written into its mdat. */
    private static final class Mp4File {
        private final FileChannel channel;
        private final List<Track> tracks = new ArrayList<>();
        private int rotation;
        private long mdatStart;

        Mp4File(FileChannel channel) {
            this.channel = channel;
        }

        synchronized int addTrack(Map<String, Object> format) {
            tracks.add(new Track(format));
            return tracks.size() - 1;
        }

        synchronized void start() {
            put(new Box("ftyp").text("mp42").u32(0).text("isom").text("mp42").toBytes());
            mdatStart = position();
            put(new Box("mdat").toBytes());
        }

        synchronized void write(int trackIndex, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
            // Config buffers are dropped here and their bytes are kept nowhere, whereas the
            // platform's muxer stores them in the track's sample description.
            if (size <= 0 || (flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // codec set-up data goes with the track's format, not among its samples
                return;
            }
            ByteBuffer sample = buffer.duplicate();
            sample.limit(offset + size).position(offset);
            long at = position();
            byte[] bytes = new byte[size];
            sample.get(bytes);
            put(bytes);
            tracks.get(trackIndex).add(at, size, timeUs, (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
        }

        synchronized void stop() {
            long moovStart = position();
            long durationMs = 0;
            Box moov = new Box("moov");
            Box[] traks = new Box[tracks.size()];
            for (int i = 0; i < traks.length; i++) {
                Track track = tracks.get(i);
                traks[i] = track.trak(i + 1, rotation);
                durationMs = Math.max(durationMs, track.durationMs());
            }
            moov.add(new Box("mvhd", 0, 0).u32(0).u32(0).u32(1000).u32(durationMs).u32(0x00010000).u16(0x0100)
                    .zeros(10).matrix(0).zeros(24).u32(tracks.size() + 1));
            moov.add(traks);
            put(moov.toBytes());
            try {
                channel.write(ByteBuffer.allocate(4).putInt(0, (int) (moovStart - mdatStart)), mdatStart);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            close();
        }

        synchronized void close() {
            try {
                channel.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private long position() {
            try {
                return channel.position();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private void put(byte[] bytes) {
            try {
                ByteBuffer buffer = ByteBuffer.wrap(bytes);
                while (buffer.hasRemaining()) {
                    channel.write(buffer);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** One track: its format and its samples' places, sizes, times and key flags. */
    private static final class Track {
        private final String mime;
        private final boolean audio;
        private final int width;
        private final int height;
        private final int channels;
        private final int timescale;
        private final List<long[]> samples = new ArrayList<>();

        Track(Map<String, Object> format) {
            mime = String.valueOf(format.getOrDefault("mime", ""));
            audio = mime.startsWith("audio/") || !mime.startsWith("video/") && !format.containsKey("width");
            width = number(format, "width");
            height = number(format, "height");
            channels = number(format, "channel-count");
            int sampleRate = number(format, "sample-rate");
            timescale = audio && sampleRate > 0 ? sampleRate : 90000;
        }

        private static int number(Map<String, Object> format, String key) {
            Object value = format.get(key);
            return value instanceof Number ? ((Number) value).intValue() : 0;
        }

        void add(long offset, int size, long timeUs, boolean key) {
            samples.add(new long[] {offset, size, timeUs, key ? 1 : 0});
        }

        /** Each sample's duration in the track's timescale; the last lasts as long as the one before. */
        private long[] durations() {
            long[] durations = new long[samples.size()];
            long first = samples.isEmpty() ? 0 : samples.get(0)[2];
            for (int i = 0; i + 1 < durations.length; i++) {
                long start = (samples.get(i)[2] - first) * timescale / 1_000_000L;
                long end = (samples.get(i + 1)[2] - first) * timescale / 1_000_000L;
                durations[i] = Math.max(0, end - start);
            }
            if (durations.length > 1) {
                durations[durations.length - 1] = durations[durations.length - 2];
            }
            return durations;
        }

        private long duration() {
            long sum = 0;
            for (long duration : durations()) {
                sum += duration;
            }
            return sum;
        }

        long durationMs() {
            return duration() * 1000 / timescale;
        }

        Box trak(int id, int rotation) {
            long[] durations = durations();
            Box tkhd = new Box("tkhd", 0, 3).u32(0).u32(0).u32(id).u32(0).u32(durationMs()).zeros(8).u16(0).u16(0)
                    .u16(audio ? 0x0100 : 0).u16(0).matrix(audio ? 0 : rotation).u32((long) width << 16).u32((long) height << 16);
            Box mdhd = new Box("mdhd", 0, 0).u32(0).u32(0).u32(timescale).u32(duration()).u16(0x55C4).u16(0);
            Box hdlr = new Box("hdlr", 0, 0).u32(0).text(audio ? "soun" : "vide").zeros(12)
                    .text(audio ? "SoundHandle" : "VideoHandle").u8(0);
            Box header = audio ? new Box("smhd", 0, 0).u32(0) : new Box("vmhd", 0, 1).zeros(8);
            Box dinf = new Box("dinf").add(new Box("dref", 0, 0).u32(1).add(new Box("url ", 0, 1)));

            // The sample entry gets no codec configuration child box (avcC, hvcC or esds) built
            // from the format's csd buffers, unlike the platform's muxer, which writes one.
            Box entry = new Box(fourcc()).zeros(6).u16(1);
            if (audio) {
                entry.zeros(8).u16(channels).u16(16).u32(0).u32((long) timescale << 16);
            } else {
                entry.zeros(16).u16(width).u16(height).u32(0x00480000).u32(0x00480000).u32(0).u16(1).zeros(32)
                        .u16(0x18).u16(0xFFFF);
            }
            Box stsd = new Box("stsd", 0, 0).u32(1).add(entry);
            List<long[]> runs = new ArrayList<>();
            for (long duration : durations) {
                if (!runs.isEmpty() && runs.get(runs.size() - 1)[1] == duration) {
                    runs.get(runs.size() - 1)[0]++;
                } else {
                    runs.add(new long[] {1, duration});
                }
            }
            Box stts = new Box("stts", 0, 0).u32(runs.size());
            for (long[] run : runs) {
                stts.u32(run[0]).u32(run[1]);
            }
            List<Integer> keys = new ArrayList<>();
            Box stsz = new Box("stsz", 0, 0).u32(0).u32(samples.size());
            Box stco = new Box("stco", 0, 0).u32(samples.size());
            for (int i = 0; i < samples.size(); i++) {
                long[] sample = samples.get(i);
                stsz.u32(sample[1]);
                stco.u32(sample[0]);
                if (sample[3] == 1) {
                    keys.add(i + 1);
                }
            }
            Box stbl = new Box("stbl").add(stsd, stts);
            if (!audio && keys.size() < samples.size()) {
                Box stss = new Box("stss", 0, 0).u32(keys.size());
                for (int key : keys) {
                    stss.u32(key);
                }
                stbl.add(stss);
            }
            stbl.add(new Box("stsc", 0, 0).u32(1).u32(1).u32(1).u32(1), stsz, stco);
            Box minf = new Box("minf").add(header, dinf, stbl);
            return new Box("trak").add(tkhd, new Box("mdia").add(mdhd, hdlr, minf));
        }

        private String fourcc() {
            switch (mime) {
                case "video/hevc":
                    return "hvc1";
                case "video/mp4v-es":
                    return "mp4v";
                case "video/3gpp":
                    return "s263";
                case "audio/3gpp":
                    return "samr";
                case "audio/amr-wb":
                    return "sawb";
                default:
                    // AVC and AAC, the encoders' usual output (a format whose type is hidden is taken as these)
                    return audio ? "mp4a" : "avc1";
            }
        }
    }

    /** One box being written: its body grows by the calls, toBytes puts the size and type in front. */
    private static final class Box extends ByteArrayOutputStream {
        private final String type;

        Box(String type) {
            this.type = type;
        }

        /** A full box: version and flags first. */
        Box(String type, int version, int flags) {
            this(type);
            u32((long) version << 24 | flags);
        }

        Box u8(int value) {
            write(value);
            return this;
        }

        Box u16(int value) {
            write(value >>> 8);
            write(value);
            return this;
        }

        Box u32(long value) {
            u16((int) (value >>> 16) & 0xFFFF);
            return u16((int) value & 0xFFFF);
        }

        Box text(String text) {
            byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
            write(bytes, 0, bytes.length);
            return this;
        }

        Box zeros(int count) {
            for (int i = 0; i < count; i++) {
                write(0);
            }
            return this;
        }

        /** The display matrix of a picture turned clockwise by degrees (0, 90, 180 or 270). */
        Box matrix(int degrees) {
            int cos = degrees == 0 ? 0x10000 : degrees == 180 ? -0x10000 : 0;
            int sin = degrees == 90 ? 0x10000 : degrees == 270 ? -0x10000 : 0;
            return u32(cos).u32(sin).u32(0).u32(-sin).u32(cos).u32(0).u32(0).u32(0).u32(0x40000000);
        }

        Box add(Box... children) {
            for (Box child : children) {
                byte[] bytes = child.toBytes();
                write(bytes, 0, bytes.length);
            }
            return this;
        }

        byte[] toBytes() {
            Box whole = new Box(null).u32(8 + count).text(type);
            whole.write(buf, 0, count);
            return whole.toByteArray();
        }
    }
}
