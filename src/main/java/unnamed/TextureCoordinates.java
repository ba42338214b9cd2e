package unnamed;

/** Texture coordinates of the full-frame quad for a rotation and flips. */
public final class TextureCoordinates {
    private static final float[] NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private TextureCoordinates() {
    }

    public static float[] getCoordinates(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = NO_ROTATION.clone();
        int turns = rotation == null ? 0 : rotation.ordinal();
        for (int t = 0; t < turns; t++) {
            // a quarter turn of the corners: (x, y) -> (y, 1 - x)
            for (int i = 0; i < coords.length; i += 2) {
                float x = coords[i];
                coords[i] = coords[i + 1];
                coords[i + 1] = 1f - x;
            }
        }
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) coords[i] = 1f - coords[i];
            if (flipVertical) coords[i + 1] = 1f - coords[i + 1];
        }
        return coords;
    }
}
