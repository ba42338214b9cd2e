package unnamed;

/** Makes the animation part of a kind. */
public final class FramePartFactory {

    private FramePartFactory() {
    }

    /** The kinds drawn with a picture over the item. */
    static boolean usesBitmap(int type) {
        return type == 13 || type == 15 || type == 16 || type == 20;
    }

    public static Class<? extends FramePart> partClass(int type) {
        return usesBitmap(type) ? BitmapTextureFilter.class : FramePart.class;
    }

    public static FramePart create(FrameState config, int type) {
        return usesBitmap(type) ? new BitmapTextureFilter(config, type) : new FramePart(config, type);
    }
}
