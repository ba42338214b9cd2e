/*
 * Geometry and style helpers for a horizontally laid out RecyclerView timeline. getLayoutBounds
 * asks a ClipLayoutHelper for a draw rect over a start–end range, and getItemBounds shifts it by
 * the item's decorated start and the RecyclerView's left edge to give a RectF. findViewHolderAt
 * maps a point to the holder under it. The style factories build new TextStyle objects whose sizes
 * are converted from dp or sp for the given Context, along with colours, a typeface, drawables and
 * layout objects.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.video.track.layouts.ClipLayoutHelper;

public class TrackLayoutUtils {
    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * Returns null when the holder has no adapter position (-1), the RecyclerView has no layout
     * manager, or the holder has no item view. Only rect.left and rect.top are used; width and
     * height come from the item view. Example: rect.left 10, decorated start 150, container left
     * 16 and rect.top 5 with a 200×60 item give RectF(176, 5, 376, 65).
     */
    public static RectF getItemBounds(RecyclerView container, RecyclerView.ViewHolder child, Rect rect) {
        // A null rect becomes an empty one, so the result is the item's own box at top 0.
        if (rect == null) {
            rect = new Rect();
            rect.setEmpty();
        }
        if (child.getAdapterPosition() == -1) {
            return null;
        }
        RecyclerView.LayoutManager layoutManager = container.getLayoutManager();
        if (layoutManager == null) {
            return null;
        }
        View view = child.itemView;
        if (view == null) {
            return null;
        }
        float width = view.getWidth();
        float height = view.getHeight();
        OrientationHelper orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        // The decorated start is the item's left edge, decorations included, relative to the
        // RecyclerView; container.getLeft adds the RecyclerView's offset within its parent.
        float offset = orientationHelper.getDecoratedStart(view);
        float left = rect.left + offset + container.getLeft();
        // No vertical offset from the item or the container is added.
        float top = rect.top;
        return new RectF(left, top, width + left, height + top);
    }

    /**
     * Each call builds a new TextStyle, ChipLayout and Dimensions, so a caller can change the
     * result without touching other styles. Lengths go through DensityUtils, so they scale with
     * the context's display density.
     */
    public static TextStyle createDefaultStyle(Context context) {
        TextStyle textStyle = new TextStyle();

        // index, width, height and maxLines receive colour ints from Color.parseColor, which
        // throws IllegalArgumentException for a string it cannot parse.
        textStyle.index = Color.parseColor(StringDecoder2.decode("", ""));
        textStyle.size = 1.0f;
        textStyle.offsets = new float[]{DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f)};
        // Two sp-converted values, which follow the user's font scale, followed by 0.
        textStyle.sizes = new float[]{DensityUtils.spToPx(context, 4.0f), DensityUtils.spToPx(context, 4.0f), 0.0f};
        textStyle.scale = DensityUtils.dpToPx(context, 2.0f);
        textStyle.widths = new float[]{DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f)};
        textStyle.heights = new float[]{DensityUtils.dpToPx(context, 8.0f), DensityUtils.dpToPx(context, 8.0f), DensityUtils.dpToPx(context, 8.0f), DensityUtils.dpToPx(context, 8.0f)};
        textStyle.paddingLeft = DensityUtils.dpToPx(context, 2.0f);
        textStyle.paddingTop = DensityUtils.dpToPx(context, 0.0f);
        textStyle.paddingBottom = DensityUtils.dpToPx(context, 12.0f);
        textStyle.radius = DensityUtils.dpToPx(context, 36.0f);
        // spacing comes from EditorDimens.getMinScale rather than from a density conversion.
        textStyle.spacing = EditorDimens.getMinScale();
        textStyle.width = Color.parseColor(StringDecoder2.decode("", ""));
        textStyle.height = Color.parseColor(StringDecoder2.decode("", ""));
        textStyle.maxLines = Color.parseColor(StringDecoder2.decode("", ""));
        textStyle.textSize = DensityUtils.dpToPx(context, 20.0f);
        textStyle.lineSpacing = DensityUtils.dpToPx(context, 4.0f);
        // alpha holds 10 dp as a whole number of pixels.
        textStyle.alpha = DensityUtils.dpToPxInt(context, 10);

        textStyle.typeface = TypefaceLoader.load(context, StringDecoder2.decode("", ""));
        textStyle.iconPainter = new ChipLayout();
        textStyle.layout = new Dimensions(DensityUtils.dpToPx(context, 20.0f), DensityUtils.dpToPx(context, 36.0f));
        textStyle.leftIcon = ResourceCompat.getDrawable(context, DrawableIds4.ic_track_left);
        textStyle.rightIcon = ResourceCompat.getDrawable(context, DrawableIds4.ic_track_right);
        textStyle.topIcon = ResourceCompat.getDrawable(context, DrawableIds4.ic_track_top);

        // Index 0 holds the slow-speed drawable and index 1 the fast one.
        textStyle.iconStates = new Drawable[]{ResourceCompat.getDrawable(context, DrawableIds4.ic_new_speed_slow),
                                              ResourceCompat.getDrawable(context, DrawableIds4.ic_new_speed_fast)};
        textStyle.options.strokeWidth = DensityUtils.dpToPx(context, 1.0f);
        textStyle.options.borderWidth = DensityUtils.dpToPx(context, 1.0f);
        textStyle.options.shadowRadius = DensityUtils.dpToPx(context, 0.5f);
        // Four equal corner radii of 1 dp.
        textStyle.options.cornerRadii = new float[]{DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 1.0f)};
        return textStyle;
    }

    /**
     * Sets the same fields to the same shown values as createDefaultStyle, but in a separate body,
     * so an edit to one preset does not reach the other.
     */
    public static TextStyle createAltStyle(Context context) {
        TextStyle style = new TextStyle();

        style.index = Color.parseColor(StringDecoder2.decode("", ""));
        style.size = 1.0f;
        style.offsets = new float[]{DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f)};
        style.sizes = new float[]{DensityUtils.spToPx(context, 4.0f), DensityUtils.spToPx(context, 4.0f), 0.0f};
        style.scale = DensityUtils.dpToPx(context, 2.0f);
        style.widths = new float[]{DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 4.0f)};
        style.heights = new float[]{DensityUtils.dpToPx(context, 8.0f), DensityUtils.dpToPx(context, 8.0f), DensityUtils.dpToPx(context, 8.0f), DensityUtils.dpToPx(context, 8.0f)};
        style.paddingLeft = DensityUtils.dpToPx(context, 2.0f);
        style.paddingTop = DensityUtils.dpToPx(context, 0.0f);
        style.paddingBottom = DensityUtils.dpToPx(context, 12.0f);
        style.radius = DensityUtils.dpToPx(context, 36.0f);
        style.spacing = EditorDimens.getMinScale();
        style.width = Color.parseColor(StringDecoder2.decode("", ""));
        style.height = Color.parseColor(StringDecoder2.decode("", ""));
        style.maxLines = Color.parseColor(StringDecoder2.decode("", ""));
        style.textSize = DensityUtils.dpToPx(context, 20.0f);
        style.lineSpacing = DensityUtils.dpToPx(context, 4.0f);
        style.alpha = DensityUtils.dpToPxInt(context, 10);

        style.typeface = TypefaceLoader.load(context, StringDecoder2.decode("", ""));
        style.iconPainter = new ChipLayout();
        style.layout = new Dimensions(DensityUtils.dpToPx(context, 20.0f), DensityUtils.dpToPx(context, 36.0f));
        style.leftIcon = ResourceCompat.getDrawable(context, DrawableIds4.ic_track_left);
        style.rightIcon = ResourceCompat.getDrawable(context, DrawableIds4.ic_track_right);
        style.topIcon = ResourceCompat.getDrawable(context, DrawableIds4.ic_track_top);
        style.iconStates = new Drawable[]{ResourceCompat.getDrawable(context, DrawableIds4.ic_new_speed_slow),
                                          ResourceCompat.getDrawable(context, DrawableIds4.ic_new_speed_fast)};
        style.options.strokeWidth = DensityUtils.dpToPx(context, 1.0f);
        style.options.borderWidth = DensityUtils.dpToPx(context, 1.0f);
        style.options.shadowRadius = DensityUtils.dpToPx(context, 0.5f);
        style.options.cornerRadii = new float[]{DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 1.0f)};
        return style;
    }

    /** The slider look of the item rows (texts, stickers, effects). */
    public static TextStyle createTimelineSliderState(Context context) {
        // Because this delegates, edits to createDefaultStyle also change this look.
        return createDefaultStyle(context);
    }

    /** The slider look of the audio rows. */
    public static TextStyle createAudioSliderState(Context context) {
        return createAltStyle(context);
    }

    /**
     * x and y are in the RecyclerView's coordinate space. Returns null for a null RecyclerView or
     * when no child lies under the point.
     */
    public static RecyclerView.ViewHolder findViewHolderAt(RecyclerView recyclerView, float x, float y) {
        View childView = recyclerView != null ? recyclerView.findChildViewUnder(x, y) : null;
        if (childView != null) {
            return recyclerView.getChildViewHolder(childView);
        }
        return null;
    }

    public static RectF getLayoutBounds(ClipLayoutHelper clipLayoutHelper, RecyclerView parent, RecyclerView.ViewHolder holder, int start, int end) {
        // A missing helper is logged and yields null, just as getItemBounds returns null in its
        // own failure cases.
        if (clipLayoutHelper == null) {
            Logger3.e(TAG, StringDecoder2.decode("", ""));
            return null;
        }
        Rect rect = new Rect();
        // Fills rect for the start–end range; getItemBounds then offsets it to the item's
        // position.
        clipLayoutHelper.computeDrawRect(rect, start, end);
        return getItemBounds(parent, holder, rect);
    }
}
