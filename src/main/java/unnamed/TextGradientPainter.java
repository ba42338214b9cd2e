/*
 * Sets a paint's shader to a linear text gradient, or to a solid colour when the first two colours
 * match. The gradient line joins two of four corner points chosen by direction in 45-degree steps,
 * each shifted by inset. applyTo rebuilds only when direction, text, colours or size changed since
 * the last rebuild.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;

import java.util.Arrays;

public class TextGradientPainter {

    private final String tag;
    private int lastDirection;
    private final float inset;
    private String lastText;
    private float lastHeight;
    private int[] lastColors;
    private TemplateBuilder gradientSpec;
    private float lastWidth;
    private final Paint paint;
    /**
     * Four corners stored as x,y pairs at indices 0-1, 2-3, 4-5 and 6-7, so at least eight values
     * are required.
     */
    private float[] points;

    public TextGradientPainter(TemplateBuilder gradientSpec, Paint paint, float[] points, float inset) {
        this.tag = StringDecoder2.decode("", "");
        this.paint = paint;
        this.points = points;
        this.inset = inset;
        this.gradientSpec = gradientSpec;
    }

    private float[] computePoints(int degree) {
        float[] points = null;
        switch (degree) {
            case 0:
                points = new float[]{
                        this.points[6] + this.inset,
                        this.points[7] + this.inset,
                        this.points[4] - this.inset,
                        this.points[5] + this.inset
                };
                break;
            case 45:
                points = new float[]{
                        this.points[6] + this.inset,
                        this.points[7] + this.inset,
                        this.points[2] - this.inset,
                        this.points[3] + this.inset
                };
                break;
            case 90:
                points = new float[]{
                        this.points[4] - this.inset,
                        this.points[5] + this.inset,
                        this.points[2] - this.inset,
                        this.points[3] + this.inset
                };
                break;
            case 135:
                points = new float[]{
                        this.points[4] - this.inset,
                        this.points[5] + this.inset,
                        this.points[0] + this.inset,
                        this.points[1] + this.inset
                };
                break;
            case 180:
                points = new float[]{
                        this.points[2] - this.inset,
                        this.points[3] + this.inset,
                        this.points[0] + this.inset,
                        this.points[1] + this.inset
                };
                break;
            case 225:
                points = new float[]{
                        this.points[2] - this.inset,
                        this.points[3] + this.inset,
                        this.points[6] + this.inset,
                        this.points[7] + this.inset
                };
                break;
            case 270:
                points = new float[]{
                        this.points[0] + this.inset,
                        this.points[1] + this.inset,
                        this.points[6] + this.inset,
                        this.points[7] + this.inset
                };
                break;
            case 315:
                points = new float[]{
                        this.points[0] + this.inset,
                        this.points[1] + this.inset,
                        this.points[4] - this.inset,
                        this.points[5] + this.inset
                };
                break;
        }
        return points;
    }

    private boolean hasDistinctColors(int[] colors) {
        // Needs at least two entries and compares only the first two, so {red, red, blue} counts
        // as one colour and is painted solid red.
        return colors != null && colors.length >= 2 && colors[0] != colors[1];
    }

    private LinearGradient createGradient() {
        // An unsupported direction gives a null gradient, so the paint ends up with no shader and
        // keeps its current colour.
        float[] computedPoints = computePoints(gradientSpec.getGradientDirection());
        if (computedPoints != null) {
            // Null positions spread the colours evenly along the line, and CLAMP extends the end
            // colours beyond both ends.
            return new LinearGradient(
                    computedPoints[0],
                    computedPoints[1],
                    computedPoints[2],
                    computedPoints[3],
                    gradientSpec.getColors(),
                    null,
                    Shader.TileMode.CLAMP
            );
        }
        return null;
    }

    public void applyTo(Canvas canvas) {
        // Width and height are compared with a 0.001 tolerance and colours by content. The stored
        // values start at 0 and null, so the first call rebuilds unless the spec matches those
        // values.
        if (gradientSpec.getGradientDirection() != lastDirection
                || !TextUtils.equals(gradientSpec.getText(), lastText)
                || !Arrays.equals(gradientSpec.getColors(), lastColors)
                || Math.abs(gradientSpec.getWidth() - lastWidth) > 0.001f
                || Math.abs(gradientSpec.getHeight() - lastHeight) > 0.001f) {
            if (hasDistinctColors(gradientSpec.getColors())) {
                Shader gradient = createGradient();
                paint.setShader(gradient);
            } else {
                // The colours array must then hold at least one entry.
                paint.setShader(null);
                paint.setColor(gradientSpec.getColors()[0]);
            }
            lastText = gradientSpec.getText();
            lastDirection = gradientSpec.getGradientDirection();
            lastColors = gradientSpec.getColors();
            lastWidth = gradientSpec.getWidth();
            lastHeight = gradientSpec.getHeight();
        }
    }

    /**
     * Leaves the paint untouched. A change in points alone does not trigger a rebuild in applyTo,
     * because points are not among the compared values.
     */
    public void update(TemplateBuilder gradientSpec, float[] points) {
        this.gradientSpec = gradientSpec;
        this.points = points;
    }
}
