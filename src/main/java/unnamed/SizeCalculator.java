package unnamed;

/** Sizes of the passes of a clip's render chain. */
public final class SizeCalculator {
    /** Longest side a pass renders at; larger frames are halved in steps down to it. */
    private static final int MAX_SIDE = 1920;

    private SizeCalculator() {
    }

    /** The size of a frame after the crop. */
    public static Dimensions transformSize(int width, int height, CropSettings crop) {
        if (crop == null || !crop.isCropped()) {
            return new Dimensions(width, height);
        }
        int w = Math.max(1, Math.round((crop.right - crop.left) * width));
        int h = Math.max(1, Math.round((crop.bottom - crop.top) * height));
        return new Dimensions(w, h);
    }

    /** The size of the next downscaling pass: half the size while it is above the limit, else the same. */
    public static Dimensions nextScaleSize(int width, int height) {
        if (Math.max(width, height) > MAX_SIDE) {
            return new Dimensions(Math.max(1, width / 2), Math.max(1, height / 2));
        }
        return new Dimensions(width, height);
    }
}
