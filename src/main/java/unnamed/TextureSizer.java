package unnamed;

/** Keeps a clip's drawing size in step with the view it is drawn in. */
public final class TextureSizer {

    private TextureSizer() {
    }

    /** Records the view size on the clip's file info when the clip has none of its own. */
    public static void apply(VideoClip clip, int viewWidth, int viewHeight) {
        if (clip == null || clip.getFileInfo() == null) {
            return;
        }
        if (clip.getFileInfo().getWidth() <= 0 || clip.getFileInfo().getHeight() <= 0) {
            clip.getFileInfo().setWidth(viewWidth);
            clip.getFileInfo().setHeight(viewHeight);
        }
    }
}
