/*
 * Loads an image from a path into a bitmap graphic item, filters it and places it in the item's
 * area. load() runs loadImage, which reads the orientation and bounds, picks a sample size from
 * the larger requested side and decodes. Under the holder's lock it then passes the bitmap through
 * applyFilters (crop, optional width trim, caching, GPU filter), retrying once at double the
 * sample size on OutOfMemoryError. Finally it records the decoded size, resets the corner points
 * and rebuilds matrix through computeTransform and applyFit. loadScaled and reloadSampled decode
 * again at other sizes, and saveState copies the fields into state.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcelable;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.gui.filter.ISCropFilter;
import com.milelia.screenrecorder.gui.filter.ISGPUFilter;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

public abstract class BitmapItem extends GraphicItem {
    private static final transient String logTag = StringDecoder2.decode("", "");

    @SerializedName("II_1")
    protected String path;
    /**
     * Size of the decoded and filtered bitmap, not of the file; resetPoints, getBounds and the fit
     * all measure against it.
     */
    @SerializedName("II_3")
    protected int width2;
    @SerializedName("II_4")
    protected int height2;
    /**
     * File dimensions from the bounds-only decode in loadImage; 0 until then, and the sample-size
     * calculations read them.
     */
    @SerializedName("II_5")
    protected int originalWidth = 0;
    @SerializedName("II_8")
    protected float scale4 = 1.0f;
    @SerializedName("II_9")
    protected Matrix contentMatrix = new Matrix();
    /**
     * 7 matches no case in applyFit, so the default keeps the centred fit; loadImage sets 1 when
     * needsRescale() is true.
     */
    @SerializedName("II_10")
    protected int fitMode = 7;
    @SerializedName("II_11")
    protected ISGPUFilter gpuFilter;
    @SerializedName("II_12")
    protected ISCropFilter cropFilter;
    /**
     * Orientation read from the file's URI in loadImage; it rotates the crop filter's matrix when
     * that has none yet.
     */
    @SerializedName("II_2")
    protected int rotation2 = 0;
    @SerializedName("II_6")
    protected int originalHeight = 0;
    /**
     * Set only by loadScaled, so it is null until that runs.
     */
    protected transient Bitmap bitmap;
    /**
     * inSampleSize of the last decode, 0 before any; a value of 2 means each side was halved.
     */
    @SerializedName("II_7")
    protected int sampleSize = 0;

    /**
     * Transient like bitmap, so Gson leaves it out; computeTransform returns early while it is
     * null.
     */
    protected transient BitmapHolder bitmapHolder;

    public BitmapItem(Context context) {
        super(context);
        // Each item gets its own crop and GPU filter objects; setCropFilter can replace the crop
        // one later.
        gpuFilter = new ISGPUFilter();
        cropFilter = new ISCropFilter();
        bitmapHolder = new BitmapHolder(!Preferences.isFlagEnabled(appContext));
    }

    /**
     * Decodes uri again for the larger of reqWidth and reqHeight and filters it as loadImage does,
     * but keeps the on-screen size by pre-scaling matrix when the width changes. It relies on
     * originalWidth and originalHeight from an earlier loadImage. Returns false on an invalid
     * bitmap or on an OutOfMemoryError that the single retry does not absorb.
     */
    private boolean loadSampledBitmap(final Uri uri, int reqWidth, int reqHeight) {
        try {
            Logger3.mark(StringDecoder2.decode("", ""));
            int sourceSize = getTargetSize(reqWidth, reqHeight);
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inSampleSize = BitmapLoader2.calculateSampleSize(appContext, sourceSize, originalWidth, originalHeight);
            op.inJustDecodeBounds = false;

            Bitmap bmp = new BitmapLoader2().decodeScaledBitmap(appContext, uri, op);

            if (!BitmapUtils.isBitmapValid(bmp)) {
                return false;
            }

            synchronized (bitmapHolder.getLock()) {
                try {
                    Logger3.info(logTag, StringDecoder2.decode("", "") + uri + StringDecoder2.decode("", "") + op.inSampleSize);
                    bmp = applyFilters(bmp);
                    Logger3.info(logTag, StringDecoder2.decode("", "") + uri + StringDecoder2.decode("", "") + op.inSampleSize);
                } catch (final OutOfMemoryError e) {
                    // Retry at half the resolution
                    Logger3.info(logTag,
                            StringDecoder2.decode("", "") + uri + StringDecoder2.decode("", "") + op.inSampleSize);
                    BitmapUtils.recycleBitmap(bmp);
                    System.gc();
                    // Doubling 2 to 4 halves each side again, leaving about a quarter of the
                    // pixels; a second OutOfMemoryError reaches the outer catch.
                    op.inSampleSize *= 2;
                    Logger3.info(logTag,
                            StringDecoder2.decode("", "") + uri + StringDecoder2.decode("", "") + op.inSampleSize + StringDecoder2.decode("", ""));
                    bmp = new BitmapLoader2().decodeScaledBitmap(appContext, uri, op);
                    if (!BitmapUtils.isBitmapValid(bmp)) {
                        return false;
                    }
                    bmp = applyFilters(bmp);
                    Logger3.info(logTag, StringDecoder2.decode("", "") + uri + StringDecoder2.decode("", "") + (bmp == null));
                }

                if (!BitmapUtils.isBitmapValid(bmp)) {
                    return false;
                }

                sampleSize = op.inSampleSize;

                bitmapHolder.setBitmap(bmp, false);

                // Example: width2 1000 and a new 500-wide bitmap give ratio 2, so the pre-scale
                // maps the smaller bitmap to the same screen size.
                if (width2 != bmp.getWidth()) {
                    float ratio = width2 / (float) bmp.getWidth();
                    matrix.preScale(ratio, ratio);
                }

                width2 = bmp.getWidth();
                height2 = bmp.getHeight();
            }

            return true;
        } catch (final OutOfMemoryError e) {
            TraceLog.log(StringDecoder2.decode("", ""));
            CpuInfo2.log(StringDecoder2.decode("", ""));
            return false;
        }
    }

    /**
     * Fills originalPoints with the four corners clockwise from top-left, then the centre, in
     * bitmap pixels: 400x300 gives (0,0), (400,0), (400,300), (0,300), (200,150). Call it after
     * width2 and height2 change.
     */
    private void resetPoints() {
        originalPoints[0] = 0;
        originalPoints[1] = 0;

        originalPoints[2] = width2;
        originalPoints[3] = 0;

        originalPoints[4] = width2;
        originalPoints[5] = height2;

        originalPoints[6] = 0;
        originalPoints[7] = height2;

        originalPoints[8] = width2 / 2f;
        originalPoints[9] = height2 / 2f;
    }

    /**
     * Scales about the origin by scaleFactor and centres the content in the w x h area, then
     * aligns it by fitMode. 3 and 4 move the mapped top-left to (0,0), 5 and 6 move the
     * bottom-right to (w,h), 2 enlarges the content to cover the area, and any other value keeps
     * the centred fit. Example: w 1080, h 1920 and a 1000x500 bitmap give scaleFactor 1.085, a
     * 1085x542.5 result and a shift of (-2.5, 688.75).
     */
    private void applyFit(int w, int h, int w2, int h2) {
        matrix.postScale((float) scaleFactor, (float) scaleFactor, 0, 0);
        matrix.postTranslate((float) (w - w2 * scaleFactor) / 2, (float) (h - scaleFactor * h2) / 2);
        RectF result = new RectF();
        RectF rect3 = new RectF(0, 0, getWidth3(), getHeight2());
        // result holds the current on-screen bounds that the alignment cases measure against.
        matrix.mapRect(result, rect3);

        switch (fitMode) {
            case 3:
                matrix.postTranslate(-result.left, -result.top);
                break;
            case 5:
                matrix.postTranslate(w - result.right, h - result.bottom);
                break;
            case 4:
                matrix.postTranslate(-result.left, -result.top);
                break;
            case 6:
                matrix.postTranslate(w - result.right, h - result.bottom);
                break;
            case 2:
                // Scale up so the content covers the whole area
                double k1 = (w + 5f) / (w2 * scaleFactor);
                double k2 = (h + 5f) / (h2 * scaleFactor);
                // The larger factor makes both sides reach the area plus 5 px, scaling about the
                // area's centre; in the example above k2 is about 3.55, giving roughly 3850x1925,
                // and scaleFactor is updated to match.
                matrix.postScale((float) Math.max(k1, k2), (float) Math.max(k1, k2), w / 2f, h / 2f);
                scaleFactor *= Math.max(k1, k2);
                break;
        }
    }

    /**
     * Runs the crop filter, the optional width trim and the GPU filter in that order, each given
     * an ItemState snapshot of this item, and stores the result in the holder's false slot, which
     * getCachedBitmap returns. Each caller holds the holder's lock around it.
     */
    private Bitmap applyFilters(Bitmap bmp) {
        if (cropFilter != null) {
            ItemState itemState = new ItemState().copyFrom(this);

            bmp = cropFilter.apply(appContext, bmp, itemState);

            Logger3.debug(logTag, StringDecoder2.decode("", "") + bmp);
        }

        if (DebugLog.isEnabled()) {
            // Trim the width to a multiple of 8
            if (bmp.getWidth() % 8 != 0) {
                try {
                    Bitmap newImage =
                            Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - bmp.getWidth() % 8, bmp.getHeight()
                            );
                    if (BitmapUtils.isBitmapValid(newImage)) {
                        bmp.recycle();
                        bmp = newImage;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        if (BitmapUtils.isBitmapValid(bmp)) {
            // The bitmap goes into both holder slots, and the one read back from the true slot is
            // what the GPU filter receives.
            bitmapHolder.setBitmap(bmp, true);
            bitmapHolder.setBitmap(bmp, false);
            bmp = bitmapHolder.getBitmap(true);
        }

        if (gpuFilter != null) {
            if (BitmapUtils.isBitmapValid(bmp)) {
                // A bitmap without a config is first copied to a mutable RGB_565 bitmap through
                // safeConfig, and the original is recycled.
                if (bmp.getConfig() == null) {
                    Bitmap newBmp = bmp.copy(safeConfig(bmp), true);
                    BitmapUtils.recycleBitmap(bmp);
                    bmp = newBmp;
                }
            }

            ItemState itemState = new ItemState().copyFrom(this);
            bmp = gpuFilter.apply(appContext, bmp, itemState);

            Logger3.debug(logTag, StringDecoder2.decode("", "") + bmp);
            bitmapHolder.setBitmap(bmp, false);
        }
        return bmp;
    }

    private Bitmap.Config safeConfig(Bitmap bitmap) {
        Bitmap.Config config;
        if (bitmap.getConfig() == null) {
            config = Bitmap.Config.RGB_565;
        } else {
            config = bitmap.getConfig();
        }
        return config;
    }

    /**
     * Decodes the file at path for a reqWidth x reqHeight area and sets up size, points and
     * matrix. It sets status 772 when the bounds cannot be read, and returns false then or when
     * decoding yields null.
     */
    private boolean loadImage(int reqWidth, int reqHeight) {

        Uri imgUri = PathUtils.getFileUri(appContext, path);

        rotation2 = BitmapUtils.readUriOrientation(appContext, imgUri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without decoding pixels, and
        // BitmapFactory reports -1 for both when it cannot read the image.
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeUriStream(appContext, imgUri, options);

        originalHeight = options.outHeight;
        originalWidth = options.outWidth;

        Logger3.debug(logTag,
                StringDecoder2.decode("", "") + imgUri.toString() + StringDecoder2.decode("", "") + options.outWidth + StringDecoder2.decode("", "") + options.outHeight);
        if (originalWidth < 0 || originalHeight < 0) {
            DecodeStatus.status.set(772);
            return false;
        }

        int sourceSize = getTargetSize(reqWidth, reqHeight);

        options.inSampleSize = BitmapLoader2.calculateSampleSize(appContext, sourceSize, originalWidth, originalHeight);
        options.inJustDecodeBounds = false;

        Bitmap bmp = new BitmapLoader2().decodeScaledBitmap(appContext, imgUri, options);
        // Recorded before the null check, so a failed decode still updates sampleSize.
        sampleSize = options.inSampleSize;

        if (bmp == null) {
            return false;
        }

        if (cropFilter == null) {
            Logger3.debug(logTag, StringDecoder2.decode("", ""));
        }

        // Only a crop filter without a matrix gets one, rotated by the file orientation about the
        // centre of the requested area; this local matrix is not the item's matrix.
        if (cropFilter != null && !cropFilter.isMatrixSet()) {
            int rotation = rotation2;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation, reqWidth / 2f, reqHeight / 2f);
            cropFilter.setMatrix(matrix);
        }

        synchronized (bitmapHolder.getLock()) {
            try {
                Logger3.debug(logTag, StringDecoder2.decode("", "") + imgUri + StringDecoder2.decode("", "") + options.inSampleSize);
                bmp = applyFilters(bmp);
                Logger3.debug(logTag, StringDecoder2.decode("", "") + imgUri + StringDecoder2.decode("", "") + options.inSampleSize);
            } catch (final OutOfMemoryError e) {
                // Retry at half the resolution
                Logger3.debug(logTag,
                        StringDecoder2.decode("", "") + imgUri + StringDecoder2.decode("", "") + options.inSampleSize);
                BitmapUtils.recycleBitmap(bmp);
                System.gc();
                System.gc();
                // One retry only; a second OutOfMemoryError propagates to the caller.
                options.inSampleSize *= 2;
                Logger3.debug(logTag,
                        StringDecoder2.decode("", "") + imgUri + StringDecoder2.decode("", "") + options.inSampleSize + StringDecoder2.decode("", ""));
                bmp = new BitmapLoader2().decodeScaledBitmap(appContext, imgUri, options);
                if (bmp == null) {
                    Logger3.debug(logTag, StringDecoder2.decode("", ""));
                    return false;
                }
                bmp = applyFilters(bmp);
                Logger3.debug(logTag, StringDecoder2.decode("", "") + imgUri + StringDecoder2.decode("", "") + (bmp == null));
            }

            bitmapHolder.setBitmap(bmp, false);

            if (needsRescale()) {
                fitMode = 1;
            }

            if (matrix == null) {
                Logger3.debug(logTag, StringDecoder2.decode("", ""));
            }

            width2 = bmp.getWidth();
            height2 = bmp.getHeight();
        }

        // Order matters: the points use the new width2 and height2, and they are mapped only after
        // updateTransform rebuilds matrix.
        resetPoints();
        updateTransform();
        matrix.mapPoints(transformedPoints, originalPoints);

        return true;
    }

    /**
     * Fits the width2 x height2 bitmap into the item's width x height area.
     */
    public void updateTransform() {
        computeTransform(width, height, width2, height2);
    }

    /**
     * Resets matrix and rebuilds it from scratch, so a pre-scale made by loadSampledBitmap is
     * discarded. scaleFactor is the smaller ratio with a 5 px margin: a 1080x1920 area and a
     * 1000x500 bitmap give min(1925/500, 1085/1000) = 1.085.
     */
    void computeTransform(int w, int h, int w2, int h2) {
        if (bitmapHolder == null) {
            return;
        }
        matrix.reset();
        scaleFactor = Math.min((h + 5f) / h2, (w + 5f) / w2);
        // With rotation or a flip, the bitmap centre moves to the origin, flipY negates x and
        // flipX negates y, the rotation applies, and the last translate puts the rotated box's
        // top-left at (0,0): a 400x300 bitmap turned 90 degrees spans ±150 by ±200 and moves by
        // (150, 200).
        if (rotation != 0 || flipY || flipX) {
            int nh;
            int nw;
            if (isRotated90()) {
                nh = getHeight2();
                nw = getWidth3();
            } else {
                nh = getWidth3();
                nw = getHeight2();
            }
            matrix.postTranslate(-getWidth3() / 2f, -getHeight2() / 2f);
            if (flipY) {
                matrix.postScale(-1, 1, 0, 0);
            }
            if (flipX) {
                matrix.postScale(1, -1, 0, 0);
            }
            matrix.postRotate(rotation);
            matrix.postTranslate(nh / 2f, nw / 2f);
        }
        applyFit(w, h, w2, h2);
    }

    /**
     * Clears only contentMatrix; the placement matrix stays as it is.
     */
    public void resetMatrix() {
        contentMatrix.reset();
    }

    public void setCropFilter(ISCropFilter cropFilter) {
        this.cropFilter = cropFilter;
    }


    public void setScale4(float scale4) {
        this.scale4 = scale4;
    }

    @Override
    public void saveState() {
        super.saveState();
        state.putString(StringDecoder2.decode("", ""), path);
        state.putInt(StringDecoder2.decode("", ""), width2);
        state.putInt(StringDecoder2.decode("", ""), height2);
        state.putFloat(StringDecoder2.decode("", ""), scale4);
        state.putInt(StringDecoder2.decode("", ""), fitMode);
        state.putInt(StringDecoder2.decode("", ""), originalWidth);
        state.putInt(StringDecoder2.decode("", ""), originalHeight);

        // If a clone fails, the stack trace is printed and that entry and any entry after it are
        // not written.
        try {
            state.putParcelable(StringDecoder2.decode("", ""), (Parcelable) gpuFilter.clone());
            state.putParcelable(StringDecoder2.decode("", ""), (Parcelable) cropFilter.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }


    public void setPath(String path) {
        this.path = path;
    }


    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    /**
     * Rebuilds matrix, then maps originalPoints into transformedPoints.
     */
    public void refreshPoints() {
        updateTransform();
        matrix.mapPoints(transformedPoints, originalPoints);
    }

    /**
     * The larger requested side, e.g. 1920 for 1080x1920; subclasses may override it.
     */
    protected int getTargetSize(int reqWidth, int reqHeight) {
        int maxSize = Math.max(reqWidth, reqHeight);
        return maxSize;
    }

    boolean needsRescale() {
        return ShapeGeometry.canSnapTo(bitmapHolder, width2, height2, fitMode);
    }


    @Override
    public RectF getBounds() {
        // On-screen bounds: the bitmap rectangle mapped through matrix.
        RectF rect = new RectF(0, 0, width2, height2);
        RectF result = new RectF();
        matrix.mapRect(result, rect);
        return result;
    }

    public Matrix getContentMatrix() {
        return contentMatrix;
    }

    /**
     * Returns a fresh array of the nine values in row-major order, so editing it leaves
     * contentMatrix unchanged.
     */
    float[] getMatrixValues2() {
        float[] c = new float[9];
        contentMatrix.getValues(c);
        return c;
    }

    public Bitmap getCachedBitmap() {
        return bitmapHolder.getBitmap(false);
    }


    public ISCropFilter getCropFilter() {
        return cropFilter;
    }

    public ISGPUFilter getGpuFilter() {
        return gpuFilter;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public float getScale() {
        return scale4;
    }

    public String getPath() {
        return path;
    }

    public int getFitMode() {
        return fitMode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight2() {
        return height2;
    }

    public int getWidth3() {
        return width2;
    }


    /**
     * Loads at the item's width and height; an Exception is logged and reported as false.
     */
    public boolean load() {
        try {
            return loadImage(width, height);
        } catch (Exception e) {
            Logger3.error(logTag,
                    StringDecoder2.decode("", ""), e);
            e.printStackTrace();
            return false;
        }
    }

    /** Decoded below the file's size (a sample size above 1): edits reload it sharper. */
    public boolean isDownsampled() {
        return sampleSize > 1;
    }

    public boolean fitsWithin() {
        return ShapeGeometry.isLandscape(originalWidth, originalHeight, matrix);
    }

    /**
     * A square area never counts as rotated. Otherwise the rounded rotation modulo 360 must lie in
     * [90,180) or [270,360): 100 gives true and 180 false, while -90 stays -90 under Java's % and
     * gives false.
     */
    boolean isRotated90() {
        if (width == height) {
            return false;
        }
        int rot = Math.round(getRotation()) % 360;
        if (rot >= 90 && rot < 180) {
            return true;
        }
        if (rot >= 270 && rot < 360) {
            return true;
        }
        return false;
    }

    public void flipHorizontal2(float cpX, float cpY) {
        contentMatrix.postScale(-1, 1, cpX, cpY);
    }

    /**
     * Releases the cached bitmaps, decodes again for the larger requested side and filters the
     * result into bitmap. Returns 0 on success, 773 when decoding fails and 262 when filtering
     * leaves no valid bitmap; width2, height2 and matrix are not updated.
     */
    public int loadScaled(int reqWidth, int reqHeight) {
        synchronized (bitmapHolder.getLock()) {
            bitmapHolder.release();
        }

        int maxTextureSize = Preferences.getMaxTextureSize(appContext);
        int targetSize = getTargetSize(reqWidth, reqHeight);

        Logger3.debug(logTag, StringDecoder2.decode("", "") + maxTextureSize + StringDecoder2.decode("", "") + targetSize);

        int sampleSize;
        if (gpuFilter.isEnabled()) {
            // With the GPU filter on, a texture limit above 1024 caps the target: a limit of 4096
            // turns a target of 5000 into 4096, while a limit of 1024 leaves the target as is.
            if (maxTextureSize > 1024) {
                targetSize = Math.min(maxTextureSize, targetSize);
            }
            sampleSize = BitmapUtils.calculateSampleSizeStrict(targetSize, targetSize, originalWidth, originalHeight);
        } else {
            sampleSize = BitmapUtils.calculateInSampleSize(targetSize, targetSize, originalWidth, originalHeight);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Uri uri = PathUtils.resolveUri(appContext, path);

        Bitmap sampledBmp = new BitmapLoader2().decodeScaledBitmap(appContext, uri, options);

        if (!BitmapUtils.isBitmapValid(sampledBmp)) {
            return 773;
        }

        Bitmap filtered;
        synchronized (bitmapHolder.getLock()) {
            bitmap = applyFilters(sampledBmp);
            filtered = bitmap;
        }

        if (!BitmapUtils.isBitmapValid(filtered)) {
            return 262;
        }

        return 0;
    }

    /**
     * Decodes again for the item's area while keeping the on-screen size. Points are reset even on
     * failure but are not mapped; refreshPoints does the mapping.
     */
    public boolean reloadSampled() {
        Uri uri = PathUtils.resolveUri(appContext, path);
        boolean result = loadSampledBitmap(uri, width, height);

        resetPoints();

        return result;
    }
}
