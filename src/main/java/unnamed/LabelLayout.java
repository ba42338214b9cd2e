package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Label Layout Class
 */
public class LabelLayout extends BaseOverlay
{
	private final String text = StringDecoder2.decode("", "");

	/**
	 * Computes the layout parameters for the given drawable within the specified rectangle and text context.
	 *
	 * The method calculates the scaling factor for the draw to ensure it fits within the computed
	 * rectangle. It considers the dimensions of the rectangle and the drawable, as well as the side
	 * offsets provided by the text context.
	 *
	 * @param rect The rectangle within which the drawable is constrained to fit.
	 * @param style The TextStyle object containing the layout parameters.
	 * @return A Matrix representing the transformation for the drawable to fit within the given
	 *     rectangle and the computed text layout. If the rectangle's width is smaller than the sum of
	 *     the left and right offsets, the width will default to the minimum of the drawable's width or
	 *     a computed value to provide a possible width of one pixel if needed, so the returned transformation
	 *     can be applied.
	 */
	@Override
	public Matrix computeMatrix(RectF rect, TextStyle style) {
		this.matrix.reset();
		// Gets the drawable from the context and its bounds.
		final Drawable drawable = style.topIcon;
		final Rect badge = drawable.getBounds();
		// Calculate the width considering the side offsets and ensure it doesn't go below a minimum of 1.
		float width = badge.width();
		final float isField = rect.width();
		width = Math.min(width, Math.max(1f, isField - style.offsets[0] - style.offsets[2]));

		// Determine the scaling factor to maintain the aspect ratio for the drawable.
		final float factor = Math.min(width / badge.width(), rect.height() / badge.height());

		// Compute the translation based on the side offsets and the drawable dimensions.
		final float posX = rect.left + style.offsets[0];
		final float posY = rect.bottom - rect.height() / 2 - factor * badge.height() / 2 + style.offsets[1];

		// Scale the drawable, then translate it to the calculated position.
		this.matrix.postScale(factor, factor);
		this.matrix.postTranslate(posX, posY);
		// Return the final transformation matrix.
		return this.matrix;
	}

	/**
	 * Computes the layout parameters for rendering the given text within the specified rectangle and text context.
	 *
	 * The method determines the bounding rectangle for the text based on the given drawable's width (if provided),
	 * the width of the text itself, the padding, and icon size specified in the text context. The returned RectF
	 * represents the region within which the text should be drawn.
	 *
	 * @param rect The rectangle within which the text should be drawn.
	 * @param text The text to render.
	 * @param drawable A drawable to be considered during layout calculations. Can be null.
	 * @param style The TextStyle object containing the layout parameters.
	 * @param paint A Paint object used for text measurement.
	 * @return A RectF representing the region within which the text should be drawn.
	 */
	@Override
	public RectF computeTextRect(RectF rect, String text, Drawable drawable, TextStyle style, Paint paint) {
		// Determine the width of the icon area, if a drawable is provided.
		final float iconAreaWidth = (drawable == null)?0:style.paddingBottom;
		// Calculate the text rectangle based on the offsets, text width, and icon padding and size.
		final float left = rect.left + style.heights[0];
		final float top = (rect.top + rect.bottom - style.textSize) / 2;
		final float right = style.widths[0] + left + iconAreaWidth + style.scale + paint.measureText(text) + style.widths[2];
		final float bottom = (rect.top + rect.bottom + style.textSize) / 2;
		// Create and return the computed text rectangle.
		return new RectF(left, top, right, bottom);
	}

	/**
	 * Computes the layout parameters for rendering the drawable within the specified rectangle and text context.
	 *
	 * The method determines the bounds of the drawable based on the provided rectangle, text context offsets,
	 * and padding details. If the given drawable is null, the method returns null.
	 *
	 * @param rect The rectangle within which the drawable should be drawn.
	 * @param drawable The drawable to be laid out. Can be null.
	 * @param style The TextStyle object containing the layout parameters.
	 * @return A Rect representing the region within which the drawable should be drawn, or null if the drawable is null.
	 */
	@Override
	public Rect computeIconBounds(RectF rect, Drawable drawable, TextStyle style) {
		if (drawable == null) {
			return null;
		}
		// Calculate the bounds for the drawable based on the rectangle's dimensions, offsets, and padding.
		final float left = rect.left + style.widths[0];
		final float top = (rect.bottom + rect.top - style.paddingBottom) / 2;
		final float right = left + style.paddingBottom;
		final float bottom = (rect.bottom + rect.top + style.paddingBottom) / 2;
		// Create and return the computed drawable bounds.
		return new Rect((int) left, (int) top, (int) right, (int) bottom);
	}

	/**
	 * Computes the drawing point (baseline) for the text within the given rectangle and text context.
	 * If a drawable is provided, additional horizontal offset is considered for positioning the text.
	 *
	 * @param rect The rectangle within which the text should be drawn.
	 * @param drawable A drawable, whose presence affects the horizontal positioning of the text. Can be null.
	 * @param style The TextStyle object containing the layout parameters.
	 * @param paint A Paint object used for text measurement.
	 * @return A float array containing the x and y coordinates of the baseline start point for drawing the text.
	 */
	@Override
	public float[] computeIconPoints(RectF rect, Drawable drawable, TextStyle style, Paint paint) {
		// Determine the width of the icon area if a drawable is provided.
		final float iconAreaWidth = (drawable == null)?0:style.paddingBottom;
		// Calculate and return the x and y coordinates of the text baseline start point.
		return new float[] {style.widths[0] + rect.left + style.scale + iconAreaWidth,
				getBaseline(paint, (rect.bottom + rect.top) / 2)};
	}

	/**
	 * Computes the rectangle inset by the style's option values.
	 *
	 * @param right The outer right edge; the trailing inset is subtracted from it.
	 * @param bottom Not used.
	 * @param style The TextStyle object containing the layout parameters.
	 * @return The calculated RectF structure representing the rectangle
	 */
	@Override
	public RectF computeRect(float right, float bottom, TextStyle style) {
		TextStyle.Vec3 options = style.options;
		float left = options.values[2];
		float top = options.values[0];
		right -= options.values[3];
		return new RectF(left, top, right, options.x + top + options.y);
	}
}
