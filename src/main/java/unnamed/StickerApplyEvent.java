package unnamed;

import android.net.Uri;

/** A sticker was picked in a sticker page, to be placed on the video. */
public class StickerApplyEvent {
    public final Uri uri;
    public final String type;
    public final float extra;
    public final int source;
    public boolean handled;

    public StickerApplyEvent(Uri uri, String type, float scale, int mode) {
        this.uri = uri;
        this.type = type;
        this.extra = scale;
        this.source = mode;
    }
}
