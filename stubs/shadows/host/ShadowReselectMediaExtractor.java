package host;

import android.media.MediaExtractor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;

/**
 * Stand-in for the host, not app code: a device's MediaExtractor takes selectTrack of the track
 * already selected as a no-op, while Robolectric's shadow throws (it allows one selection). Here
 * selecting the selected track again does nothing; all else is Robolectric's shadow.
 */
@Implements(MediaExtractor.class)
public class ShadowReselectMediaExtractor extends ShadowMediaExtractor {

    private int selected = -1;

    @Implementation
    @Override
    protected void selectTrack(int index) {
        if (index == selected) {
            return;
        }
        super.selectTrack(index);
        selected = index;
    }

    @Implementation
    @Override
    protected void unselectTrack(int index) {
        super.unselectTrack(index);
        if (index == selected) {
            selected = -1;
        }
    }
}
