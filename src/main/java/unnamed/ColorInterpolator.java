/*
 * Blends two ARGB colors by converting the red, green and blue channels from sRGB to linear light,
 * interpolating there, and converting back, while alpha is blended directly. Blending in linear
 * light keeps midpoints from looking darker than a plain average of sRGB values.
 */
package unnamed;

public class ColorInterpolator {

    private static float srgbToLinear(float c) {
        return (c <= 0.04045f) ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4f);
    }

    private static float linearToSrgb(float c) {
        return (c <= 0.0031308f) ? c * 12.92f : ((float) (1.055f * Math.pow(c, 1 / 2.4f) - 0.055f));
    }

    public static int interpolate(final float delta, final int a, final int b) {
        // Equal colors return at once and skip the conversions.
        if (a == b) {
            return a;
        }
        final float alphaA = (a >> 24 & 0xff) / 255f;
        final float redA = srgbToLinear((a >> 16 & 0xff) / 255f);
        final float greenA = srgbToLinear((a >> 8 & 0xff) / 255f);
        final float blueA = srgbToLinear((a & 0xff) / 255f);

        final float redB = srgbToLinear((b >> 16 & 0xff) / 255f);
        final float greenB = srgbToLinear((b >> 8 & 0xff) / 255f);
        final float blueB = srgbToLinear((b & 0xff) / 255f);

        // delta 0 gives a and 1 gives b; black to white at 0.5 gives linear 0.5, sRGB about 0.735,
        // so each channel becomes 188.
        final float red = linearToSrgb(redA + (redB - redA) * delta) * 255f;
        final float green = linearToSrgb(greenA + (greenB - greenA) * delta) * 255f;
        final float blue = linearToSrgb(blueA + (blueB - blueA) * delta) * 255f;
        final float alpha = (alphaA + ((b >> 24 & 0xff) / 255f - alphaA) * delta) * 255f;

        // Channels are rounded but not clamped before shifting, so delta must stay within 0 to 1.
        return Math.round(alpha) << 24
                | Math.round(red) << 16
                | Math.round(green) << 8
                | Math.round(blue);
    }

}
