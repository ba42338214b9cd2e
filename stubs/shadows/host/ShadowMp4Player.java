package host;

import android.media.MediaPlayer;
import android.net.Uri;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the host, not app code: a device's MediaPlayer opens any MP4 it is given, while
 * Robolectric's knows only the sources a test registers (others throw). Here a file is read from its
 * MP4 header boxes (Mp4Header) as a device reads it: a file nothing registered opens with its length,
 * and the picture size is the file's. Playing is Robolectric's: the position runs on the looper's
 * clock, and completion comes at the end.
 */
@Implements(MediaPlayer.class)
public class ShadowMp4Player extends ShadowMediaPlayer {

    private Mp4Header header;

    @Override
    public void doSetDataSource(DataSource dataSource) {
        String source = ReflectionHelpers.getField(dataSource, "dataSource");
        header = Mp4Header.read(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
        if (header != null && getMediaInfo(dataSource) == null) {
            addMediaInfo(dataSource, new MediaInfo((int) header.durationMs(), 0));
        }
        super.doSetDataSource(dataSource);
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return header != null ? header.width : super.getVideoWidth();
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return header != null ? header.height : super.getVideoHeight();
    }
}
