/*
 * Describes one selectable aspect-ratio entry for a multi-type list adapter: a numeric ratio, a
 * title, an icon resource, an item type and a preview width and height. createPresets builds a
 * fixed list of twelve entries, each through a chain of setters that return this, reading titles
 * from the context's resources and passing preview sizes through PixelUtils.dpToPx. toRatioLabel
 * maps a ratio back to a label by tolerance comparison and uses no instance state. Fields left
 * unset keep Java defaults, 0 or null.
 */
package unnamed;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class AspectRatioItem implements MultiItemEntity {
    private float ratio;
    private String title;
    private int iconRes;
    private int itemType;
    private int width;
    private int height;

    // Label for a known ratio, or an empty string when none matches.
    public static String toRatioLabel(float ratio) {
        // Each branch compares within 0.001 rather than with ==, so ratios produced by float
        // division still match; for example 16f / 9f gives 1.7777778 and is caught by the third
        // branch.
        if (Math.abs(ratio - 1.0f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 0.8f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 1.7777778f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 0.5625f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 0.75f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 1.3333334f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 0.6666667f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 1.5f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 2.0f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 0.5f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 2.7f) < 0.001f) {
            return StringDecoder2.a("", "");
        } else if (Math.abs(ratio - 1.4545455f) < 0.001f) {
            return StringDecoder2.a("", "");
        }
        // Reached for any ratio outside every tolerance band, including the -1 given to the first
        // preset in createPresets.
        return "";
    }

    /**
     * Returns a new list on each call, in display order; context must be non-null because every
     * entry reads its title through context.getResources().
     */
    public static List<AspectRatioItem> createPresets(Context context) {
        List<AspectRatioItem> list = new ArrayList<>();
        // A ratio of -1 marks this entry apart from the fixed ratios; its preview is square, 56 by
        // 56 dp.
        list.add(new AspectRatioItem().setItemType(3).setRatio(-1.0f).setIconRes(DrawableIds4.icRatioFree).setTitle(context.getResources().getString(StringRes.titleRatioFree)).setWidth(PixelUtils.dpToPx(context, 56.0f)).setHeight(PixelUtils.dpToPx(context, 56.0f)));
        // Preview width over height roughly tracks the ratio: 78 / 44 is about 1.77, close to
        // 1.7777778.
        list.add(new AspectRatioItem().setItemType(3).setRatio(1.7777778f).setIconRes(DrawableIds4.icRatio16x9).setTitle(context.getResources().getString(StringRes.titleRatio16x9)).setWidth(PixelUtils.dpToPx(context, 78.0f)).setHeight(PixelUtils.dpToPx(context, 44.0f)));
        list.add(new AspectRatioItem().setItemType(3).setRatio(1.0f).setIconRes(DrawableIds4.icRatio1x1).setTitle(context.getResources().getString(StringRes.titleRatio1x1)).setWidth(PixelUtils.dpToPx(context, 56.0f)).setHeight(PixelUtils.dpToPx(context, 56.0f)));
        list.add(new AspectRatioItem().setItemType(3).setRatio(0.8f).setIconRes(DrawableIds4.icRatio1x1).setTitle(context.getResources().getString(StringRes.titleRatio4x5)).setWidth(PixelUtils.dpToPx(context, 48.0f)).setHeight(PixelUtils.dpToPx(context, 60.0f)));
        // 40 / 71 is about 0.563, close to the 0.5625 ratio.
        list.add(new AspectRatioItem().setItemType(3).setRatio(0.5625f).setIconRes(DrawableIds4.icRatio9x16).setTitle(context.getResources().getString(StringRes.titleRatio9x16)).setWidth(PixelUtils.dpToPx(context, 40.0f)).setHeight(PixelUtils.dpToPx(context, 71.0f)));
        list.add(new AspectRatioItem().setItemType(3).setRatio(1.25f).setIconRes(DrawableIds4.icRatio5x4).setTitle(context.getResources().getString(StringRes.titleRatio5x4)).setWidth(PixelUtils.dpToPx(context, 60.0f)).setHeight(PixelUtils.dpToPx(context, 48.0f)));
        list.add(new AspectRatioItem().setItemType(3).setRatio(0.75f).setIconRes(DrawableIds4.icRatio3x4).setTitle(context.getResources().getString(StringRes.titleRatio3x4)).setWidth(PixelUtils.dpToPx(context, 48.0f)).setHeight(PixelUtils.dpToPx(context, 64.0f)));
        list.add(new AspectRatioItem().setItemType(3).setRatio(1.3333334f).setIconRes(DrawableIds4.icRatio4x3).setTitle(context.getResources().getString(StringRes.titleRatio4x3)).setWidth(PixelUtils.dpToPx(context, 64.0f)).setHeight(PixelUtils.dpToPx(context, 48.0f)));
        list.add(new AspectRatioItem().setItemType(3).setRatio(0.6666667f).setIconRes(DrawableIds4.icRatio2x3).setTitle(context.getResources().getString(StringRes.titleRatio2x3)).setWidth(PixelUtils.dpToPx(context, 40.0f)).setHeight(PixelUtils.dpToPx(context, 60.0f)));
        list.add(new AspectRatioItem().setItemType(3).setRatio(1.5f).setIconRes(DrawableIds4.icRatio3x2).setTitle(context.getResources().getString(StringRes.titleRatio3x2)).setWidth(PixelUtils.dpToPx(context, 60.0f)).setHeight(PixelUtils.dpToPx(context, 40.0f)));
        list.add(new AspectRatioItem().setItemType(3).setRatio(0.5f).setIconRes(DrawableIds4.icRatio1x2).setTitle(context.getResources().getString(StringRes.titleRatio1x2)).setWidth(PixelUtils.dpToPx(context, 32.0f)).setHeight(PixelUtils.dpToPx(context, 64.0f)));
        // toRatioLabel tests 1.4545455, not 1.414, and the two differ by far more than 0.001, so
        // this value reaches its empty-string return.
        list.add(new AspectRatioItem().setItemType(3).setRatio(1.414f).setIconRes(DrawableIds4.icRatioSqrt2).setTitle(context.getResources().getString(StringRes.titleRatioSqrt2)).setWidth(PixelUtils.dpToPx(context, 40.0f)).setHeight(PixelUtils.dpToPx(context, 57.0f)));

        return list;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public float getRatio() {
        return this.ratio;
    }

    /**
     * The multi-item adapter uses this value to pick the view type; every preset built here sets
     * it to 3.
     */
    @Override
    public int getItemType() {
        return this.itemType;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Each setter returns this so that createPresets can build an entry in one chained expression;
     * each touches only its own field, so the chain order does not matter.
     */
    public AspectRatioItem setHeight(int w) {
        this.height = w;
        return this;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public AspectRatioItem setIconRes(int w) {
        this.iconRes = w;
        return this;
    }

    public AspectRatioItem setItemType(int w) {
        this.itemType = w;
        return this;
    }

    public AspectRatioItem setRatio(float w) {
        this.ratio = w;
        return this;
    }

    public AspectRatioItem setTitle(String w) {
        this.title = w;
        return this;
    }

    public AspectRatioItem setWidth(int w) {
        this.width = w;
        return this;
    }
}
