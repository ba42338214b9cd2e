/*
 * mp4 writes a minimal box-structured file through box(). It then registers, under the file's
 * absolute path, what Robolectric's shadows should report: retriever metadata through meta(),
 * frames every 500 ms, extractor tracks and a player duration. picture only writes a compressed
 * bitmap and registers nothing. The registrations match only when callers open the returned file
 * by that same absolute path.
 */
package testsupport;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Media files for the tests. The host (Robolectric) parses no media itself: each file is written to
 * disk and registered with its media shadows (metadata, frames, tracks, player), as a device's
 * decoders would report it.
 */
public final class TestMedia {

    private TestMedia() {
    }

    /** An MP4 file of durationMs and width x height, with an audio track when withAudio. */
    public static File mp4(File dir, String name, long durationMs, int width, int height, boolean withAudio)
            throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An ftyp box followed by a zeroed mdat box of 4104 bytes including its header; the
            // shadows answer every query from the registrations below, not from these bytes.
            out.write(box("ftyp", "isom\0\0\2\0isomiso2avc1mp41".getBytes(StandardCharsets.ISO_8859_1)));
            out.write(box("mdat", new byte[4096]));
        }
        String path = file.getAbsolutePath();
        meta(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        meta(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        meta(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        meta(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        meta(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        meta(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        // Values are registered as strings, the form in which
        // MediaMetadataRetriever.extractMetadata returns them.
        meta(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
        meta(path, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "30");
        // Without audio, the HAS_AUDIO key is left unregistered rather than set to a negative
        // value.
        if (withAudio) {
            meta(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(30, 120, 200));
        // Frame times are in microseconds and include durationMs itself: 2000 ms gives frames at
        // 0, 500000, 1000000, 1500000 and 2000000 µs, all sharing one solid-colour bitmap.
        for (long t = 0; t <= durationMs; t += 500) {
            ShadowMediaMetadataRetriever.addFrame(path, t * 1000, frame);
        }
        DataSource source = DataSource.toDataSource(path);
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", width, height);
        // MediaFormat durations are in microseconds, so 2000 ms becomes 2000000.
        video.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(source, video, new byte[1024]);
        if (withAudio) {
            MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            audio.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
            ShadowMediaExtractor.addTrack(source, audio, new byte[1024]);
        }
        // MediaInfo takes the duration and a preparation delay of 0 ms; the int cast holds only
        // for durations up to Integer.MAX_VALUE milliseconds.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        return file;
    }

    /** A JPEG or PNG picture (by the name's extension) of width x height in one colour. */
    public static File picture(File dir, String name, int width, int height, int color) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a lowercase .png suffix selects PNG; every other name, .PNG and .webp included,
            // is written as JPEG, and the quality of 90 has no effect on PNG.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void meta(String path, int key, String value) {
        ShadowMediaMetadataRetriever.addMetadata(path, key, value);
    }

    /**
     * The box is a big-endian 4-byte size that counts the 8-byte header, then the type, then the
     * body; a 4096-byte body gives a size of 4104. The type must be exactly four characters for
     * the header to be 8 bytes.
     */
    private static byte[] box(String type, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(8 + body.length);
        b.putInt(8 + body.length).put(type.getBytes(StandardCharsets.ISO_8859_1)).put(body);
        return b.array();
    }
}
