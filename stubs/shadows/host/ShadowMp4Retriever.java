package host;

import android.media.MediaMetadataRetriever;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Stand-in for the host, not app code: a device's retriever reads any MP4 it is given, while
 * Robolectric's knows only the files a test registers. Here a file nothing registered is read from its
 * MP4 header boxes as a device reads it (Mp4Header), so files made outside the tests (the start
 * command's, a recording) open too. All else is Robolectric's shadow.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMp4Retriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        if (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) {
            return;
        }
        Mp4Header header = Mp4Header.read(path);
        if (header == null) {
            return;
        }
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(header.durationMs()));
        if (header.hasVideo) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(header.width));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(header.height));
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(header.rotation));
        }
        if (header.hasAudio) {
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
    }
}
