/*
 * Plain int constants that name editor operations and serve as the keys of ActionDispatcher2's
 * history and state map. The values run without gaps from -1 to 25, while ActionType2's clip
 * operations start at 100, so the two sets never collide.
 */
package unnamed;

/** The types of the editor's operations, as ActionDispatcher2 records them. */
public final class ActionType {
    /**
     * dispatch does not filter, so UNSET is recorded like any other type if it is dispatched.
     */
    public static final int UNSET = -1;
    public static final int VIDEO = 0;
    public static final int CREATE = 1;
    public static final int APPEND = 2;
    public static final int CLIP_ADDED = 3;
    public static final int ITEMS_MOVED = 4;
    public static final int SPEED = 5;
    public static final int ZOOM = 6;
    public static final int DURATION = 7;
    public static final int AUDIO_CUT = 8;
    public static final int IMAGE_ITEM = 9;
    public static final int TEXT_ITEM = 10;
    public static final int TEXT_MOVE = 11;
    public static final int STICKER_MOVE = 12;
    public static final int TEXT_SPLIT = 13;
    public static final int STICKER_SPLIT = 14;
    public static final int TEXT_EDIT = 15;
    public static final int STICKER_EDIT = 16;
    public static final int TEXT_COPY = 17;
    public static final int STICKER_COPY = 18;
    public static final int TEXT_FLIP = 19;
    public static final int STICKER_FLIP = 20;
    public static final int KEYFRAME = 21;
    public static final int WATERMARK_KEYFRAME = 22;
    public static final int CROP = 23;
    /** The trim screen's scrubbing (ScrubController) and plain renderers. */
    public static final int scrub = 24;
    public static final int standard = 25;

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private ActionType() {
    }
}
