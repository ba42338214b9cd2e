package unnamed;

import com.milelia.screenrecorder.player.LibUtils2;

/** The player surfaces of the two layers of a frame (the clip and the one it blends into). */
public class SurfaceHelper {
    private final LibUtils2 primary;
    private final LibUtils2 secondary;

    public SurfaceHelper(LibUtils2 primary, LibUtils2 secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /** The texture of the first layer shown at the time; -1 when none. */
    public int getPrimary(long playTimeUs) {
        return primary != null ? primary.getTextureId() : -1;
    }

    /** The texture of the second layer shown at the time; -1 when none. */
    public int getSecondary(long playTimeUs) {
        return secondary != null ? secondary.getTextureId() : -1;
    }
}
