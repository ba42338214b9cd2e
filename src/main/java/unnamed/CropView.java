package unnamed;

import android.graphics.RectF;

/** The crop panel (VideoCropFragment) as its presenter, CropFragment, sees it. */
public interface CropView extends BaseView3 {
    /** The ratio option at the index in the panel's list. */
    CropOption getAspectRatioAt(int index);

    void setCropRect(RectF rect, int ratioCode, int frameWidth, int frameHeight);

    void setSelectedRatio(int index);

    void scrollToRatio(int index);

    /** The crop as the panel holds it now (fractions of the frame and the ratio code). */
    CropSettings getCropSettings();

    void setPlayIcon(int resId);

    void release();
}
