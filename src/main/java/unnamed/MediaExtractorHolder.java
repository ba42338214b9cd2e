/*
 * Wraps a platform MediaExtractor, created in the constructor, as a TrackSource.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaExtractor;

@TargetApi(16)
public class MediaExtractorHolder implements TrackSource {
    MediaExtractor extractor;

    public MediaExtractorHolder() {
        extractor = new MediaExtractor();
    }
}
