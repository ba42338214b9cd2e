/*
 * Converts ARGB colour ints into a flat float array of RGB components in 0..1, discarding alpha.
 */
package unnamed;

import android.graphics.Color;

public class ColorConverter {
    // Each colour is written twice as an RGB triple; a single colour is duplicated first.
    public static float[] toGlColorArray(int[] colors) {
        // A single colour is doubled, giving 12 floats; an empty array gives an empty result.
        if (colors.length == 1) {
            colors = new int[]{colors[0], colors[0]};
        }

        float[] float_colors = new float[colors.length * 6];

        for(int i = 0; i < colors.length; ++i) {
            int color = colors[i];
            float red = (float)Color.red(color) / 255.0F;
            float green = (float)Color.green(color) / 255.0F;
            float blue = (float)Color.blue(color) / 255.0F;
            // Six floats per colour: 0xFFFF8000 becomes 1.0, about 0.502 and 0.0, written twice.
            int offset = i * 6;
            float_colors[offset] = red;
            float_colors[offset + 1] = green;
            float_colors[offset + 2] = blue;
            float_colors[offset + 3] = red;
            float_colors[offset + 4] = green;
            float_colors[offset + 5] = blue;
        }

        return float_colors;
    }
}
