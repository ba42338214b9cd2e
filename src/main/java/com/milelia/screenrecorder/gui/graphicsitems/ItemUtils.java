package com.milelia.screenrecorder.gui.graphicsitems;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import unnamed.AnimatedBitmapItem;
import unnamed.BaseSticker;
import unnamed.BitmapItem;
import unnamed.BitmapUtils;
import unnamed.Bounds;
import com.milelia.screenrecorder.gui.filter.ISCropFilter;
import unnamed.ColorDefaults;
import unnamed.GraphicsItemStore;
import unnamed.CollageLayer;
import unnamed.VideoOverlayView;
import unnamed.ImageItem;
import unnamed.ImageLayer;
import unnamed.ImageSticker;
import unnamed.ItemGroup;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.BlurredPathItem;
import unnamed.ClipImageItem;
import unnamed.TextItem;
import unnamed.StringDecoder2;

public class ItemUtils {
    private static final String logTag = StringDecoder2.decode("", "");
    public static boolean enabled = false;

    public static boolean isPhotoItem(GraphicItem graphicItem) {
        return graphicItem instanceof ImageLayer;
    }

    public static float getBannerHeight(Context context) {
        int currentVariant = GraphicsItemStore.getInstance(context).getCurrentVariant();
        if (currentVariant > 0 && currentVariant <= 9) {
            boolean variantDark = ColorDefaults.isDark(PrefsHelper.getVariant(context, currentVariant));
            if (PrefsHelper.isBannerEnabled(context) && !variantDark) {
                return PrefsHelper.getBannerSize(context);
            }
        }
        return 0f;
    }

    public static float getAspectRatio(ClipImageItem mediaItem) {
        if (!isMediaItem(mediaItem)) {
            return 1.0f;
        }

        float baseRatio;

        if (mediaItem.getOriginalWidth() != 0 && mediaItem.getOriginalHeight() != 0) {
            baseRatio = (float) mediaItem.getOriginalWidth() / (float) mediaItem.getOriginalHeight();
        } else {
            // No source size known - compute the ratio from the source itself
            Logger.log(logTag, StringDecoder2.decode("", ""));

            baseRatio = BitmapUtils.aspectRatioOf(BitmapUtils.loadBitmap(mediaItem.appContext, 512, 512, mediaItem.getPath()));
        }

        boolean isRotated = mediaItem.getRotation()%180f != 0f;
        float finalRatio = isRotated ? 1f / baseRatio : baseRatio;

        return finalRatio;
    }

    public static float getBottomOffset(Context context) {
        if (isSubscribed(context)){
            return 0f;
        }
        float recBannerHeight = PrefsHelper.getBottomBannerSize(context);
        return recBannerHeight;
    }

    public static boolean isStickerItem(GraphicItem graphicItem) {
        return graphicItem instanceof ImageSticker;
    }

    public static boolean isDrawItem(GraphicItem graphicItem) {
        return graphicItem instanceof BaseSticker;
    }

    /** A picture-in-picture clip: the player draws it, the item view only while it is edited. */
    public static boolean isImageItem(GraphicItem graphicItem) {
        return graphicItem instanceof VideoOverlayView;
    }

    public static boolean isVideoItem(GraphicItem graphicItem) {
        return graphicItem instanceof CollageLayer;
    }

    public static boolean isMediaItem(GraphicItem item) {
        return item instanceof ClipImageItem;
    }

    public static boolean isTextItem(GraphicItem graphicItem) {
        return graphicItem instanceof BitmapItem;
    }

    public static boolean isSubscribed(Context context) {
        CollageLayer currentGroup = GraphicsItemStore.getInstance(context).getCollage();
        if (currentGroup != null) {
            int bannerIndex = currentGroup.getMode();
            return bannerIndex == 1;
        }

        return false;
    }

    public static boolean isWatermarkItem(GraphicItem item) {
        return item instanceof TextItem;
    }

    public static boolean hasCustomTitle(Context context, GraphicItem graphicItem) {
        if (isWatermarkItem(graphicItem)) {
            TextItem watermark = (TextItem) graphicItem;
            if (!TextUtils.equals(watermark.getText(), watermark.getDefaultText(context)) && !TextUtils.isEmpty(watermark.getText())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSpecialItem(GraphicItem graphicItem) {
        return isPhotoItem(graphicItem) || isWatermarkItem(graphicItem);
    }

    public static boolean hitsAnyItem(Context context, float x, float y) {
        boolean hitDetected = false;
        List<GraphicItem> graphicItems = GraphicsItemStore.getInstance(context).getItems();
        if (graphicItems != null && graphicItems.size() > 0) {
            for (GraphicItem item : graphicItems) {
                if (isTextItem(item) || item == null) {
                    continue;
                }
                if (item.containsPoint(x, y)) {
                    hitDetected = true;
                    break;
                }
            }
        }

        return hitDetected;
    }

    /** A text item with text typed in (not only its placeholder, the default text). */
    public static boolean hasContent(Context context, TextItem item) {
        return hasCustomTitle(context, item);
    }

    /** A sticker or text that lies on the video's timeline. */
    public static boolean isClipItem(GraphicItem item) {
        return item instanceof BaseSticker;
    }

    public static boolean isValidItem(GraphicItem item) {
        return item != null && item.isVisible();
    }

    /** The point (in the editor's view pixels) lies in the preview area, where items are edited. */
    public static boolean isInsideItemArea(Context context, float x, float y) {
        return Bounds.previewRect.contains((int) x, (int) y);
    }

    public static boolean isCropItem(GraphicItem graphicItem) {
        return graphicItem instanceof BlurredPathItem;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isShapeItem(GraphicItem item) {
        return item instanceof AnimatedBitmapItem;
    }

    public static boolean isClipImageItem(GraphicItem item) {
        return item instanceof ClipImageItem;
    }

    /**
     * The image gives the crop mode its ratio: it is loaded (its size is known). In crop mode the
     * canvas takes the picture's own ratio, as the editor sets it when it opens the picture and
     * when it turns it.
     */
    public static boolean hasCropRatio(ClipImageItem item) {
        return item != null && item.getOriginalWidth() > 0 && item.getOriginalHeight() > 0;
    }

    /** Width to height of the image's crop, in pixels of the picture as it is shown (turned). */
    public static float getCropRatio(ClipImageItem item) {
        if (item == null) {
            return 1f;
        }
        float imageRatio = item.getOriginalHeight() > 0 ? (float) item.getOriginalWidth() / item.getOriginalHeight() : 1f;
        ISCropFilter crop = item.getCropFilter();
        float ratio = crop == null ? imageRatio : imageRatio * crop.getAspectRatio();
        return Math.round(item.getRotation()) % 180 != 0 ? 1f / ratio : ratio;
    }

    /** The crop's ratio sets the canvas while the editor is in crop mode. */
    public static boolean isCropRatioEnabled(Context context) {
        return true;
    }
}
