/*
 * Builds GPU image filters for an effect entry and loads the bitmaps and bytes those filters need.
 * createEffectFilter finds the EffectData with the requested id, then turns its overlay names and
 * filter file names into either one BaseEffectFilter or a FilterChainGroup, in which any lookup or
 * image filters come before the blend overlays. getFilterTypeCode turns each overlay name into a
 * type string by prefix. The decode helpers read from app assets or from files under the save
 * directory's ".res" folder, some through a DecryptingInputStream. They return null instead of
 * throwing on IO errors and OutOfMemoryError, and two static memory fields steer the sample size
 * of one of them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.EffectData;
import jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils;

public class EffectFilterFactory {
    /**
     * Both fields are read only by decodeScaledEncryptedBitmap in this class. A totalMemory of 0,
     * the default, skips its total-memory bands and leaves the choice to availMemory alone.
     */
    public static long totalMemory = 0;
    public static long availMemory = 0;

    /**
     * Returns null when the bitmap does not decode or when any Exception is thrown, so callers
     * must be ready for null. The filter is initialised before the bitmap is set on it. Any
     * filterId other than -10086 goes to AssetBitmapLoader along with that id.
     */
    public static GlFilter loadOverlayFilter(Context context, String overlayPath, int filterId) {
        try {
            BitmapEffectFilter gpuImageOverlayFilter = new BitmapEffectFilter();
            gpuImageOverlayFilter.init();
            // -10086 marks a plain file path instead of an asset
            Bitmap decodeFile = filterId == -10086 ? BitmapFactory.decodeFile(overlayPath) : new AssetBitmapLoader().decodeBitmap(context, overlayPath, filterId);
            if (null == decodeFile) {
                return null;
            }
            gpuImageOverlayFilter.setBitmap(decodeFile, false);
            return gpuImageOverlayFilter;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Picks one of four layouts by which of the overlay and filter lists are null. These four
     * branches cover every combination, so a matched entry never yields null here. When no entry
     * matches, or the entry's filter id is 0, a FloatBufferRenderer is returned instead.
     */
    public static EffectFilterGroup createEffectFilter(Context context, int filterId) {
        int filterIndex = 0;
        EffectFilterGroup effectFilterGroup = null;
        EffectData effectData = findEffectData(context, filterId);
        if (effectData == null || effectData.getFilterID() == 0) {
            return new FloatBufferRenderer();
        }


        List<String> overlayList = effectData.getOverlays();
        List filterList = effectData.getFilters();
        if (overlayList != null && filterList == null) {
            List<GlFilter> effectList = new ArrayList(overlayList.size());
            // For this id only, a lookup-table filter from assets is placed ahead of the overlay
            // filters.
            if (filterId == 262207) {
                effectList.add(EffectFilterFactory.loadOverlayFilter(context, "lookup/table_antique.png", 10015));
            }
            while (filterIndex < overlayList.size()) {
                // Each overlay filter gets its position in the overlay list as its layer index.
                // The list order here is the order handed to FilterChainGroup.
                GlFilter overlayFilter = new BaseEffectFilter(context, getFilterTypeCode((String) overlayList.get(filterIndex)), filterId, effectData, filterIndex);
                overlayFilter.init();
                effectList.add(overlayFilter);
                filterIndex++;
            }
            effectFilterGroup = new FilterChainGroup(effectList, filterId);
        } else if (overlayList == null && filterList != null) {
            // The extra capacity holds the lookup filter, which goes ahead of the single
            // BaseEffectFilter. That filter is typed from the entry key and uses -1 as its layer
            // index.
            List<GlFilter> effectList = new ArrayList(filterList.size() + 1);

            GlFilter overlayFilter = new BaseEffectFilter(context, getFilterTypeCode(effectData.getStringKey()), filterId, effectData, -1);
            overlayFilter.init();
            effectList.add(EffectFilterFactory.loadOverlayFilter(context, "lookup/table_memo.png", 10011));
            effectList.add(overlayFilter);
            effectFilterGroup = new FilterChainGroup(effectList, filterId);
        } else if (overlayList != null && filterList != null) {
            List<GlFilter> effectList = new ArrayList(overlayList.size());
            while (filterIndex < filterList.size()) {
                String path;
                // Example: key "k" and filter name "a.png" give <save dir>/.res/effects/k/a.png.
                path = getEffectsDir(context) + effectData.getStringKey() + "/" + (String) filterList.get(filterIndex);
                FileUtils5.fileExists(path);

                // Missing or undecodable files are skipped, so the chain can hold fewer image
                // filters than there are names. The id -10086 sends loadOverlayFilter to
                // BitmapFactory.decodeFile.
                if (FileUtils5.fileExists(path)) {
                    GlFilter loadOverlayFilter2 = EffectFilterFactory.loadOverlayFilter(context, path, -10086);
                    if (loadOverlayFilter2 != null) {
                        effectList.add(loadOverlayFilter2);
                    }
                }
                filterIndex++;
            }
            // Resets the index so the overlay loop starts at 0, which places the overlays after
            // all image filters in the list.
            filterIndex = 0;
            while (filterIndex < overlayList.size()) {
                GlFilter overlayFilter = new BaseEffectFilter(context, getFilterTypeCode((String) overlayList.get(filterIndex)), filterId, effectData, filterIndex);
                overlayFilter.init();
                effectList.add(overlayFilter);
                filterIndex++;
            }
            effectFilterGroup = new FilterChainGroup(effectList, filterId);
        } else if (overlayList == null && filterList == null) {
            // With neither list, one filter is returned on its own rather than a group. It is
            // typed from the entry key and uses layer index -1.
            effectFilterGroup = new BaseEffectFilter(context, getFilterTypeCode(effectData.getStringKey()), filterId, effectData, -1);
        }

        return effectFilterGroup;
    }

    /**
     * Decodes an asset at full size. IO errors and OutOfMemoryError both give null, and the stream
     * is closed in finally whenever it was opened.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        InputStream fileInputStream = null;
        try {
            fileInputStream = context.getAssets().open(path);
            return BitmapFactory.decodeStream(fileInputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A negative i reads the asset without decryption. Otherwise, since isEncryptionEnabled
     * returns true for every id, str is opened as a file path and wrapped in a
     * DecryptingInputStream keyed by FilterNativeUtils.d(i, context).
     */
    public static Bitmap decodeStreamBitmap(Context context, String str, int i) {
        InputStream inputStream = null;
        try {
            if (i < 0) {
                inputStream = context.getAssets().open(str);
            } else if (isEncryptionEnabled(i)) {
                inputStream = new DecryptingInputStream(new FileInputStream(str), FilterNativeUtils.d(i, context));
            } else {
                inputStream = new DecryptingInputStream(context.getAssets().open(str), FilterNativeUtils.d(i, context));
            }
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * width and height act only as a switch. If either is 0 the asset decodes at full size;
     * otherwise it decodes with a fixed inSampleSize of 2, so a 1080x1920 image comes back as
     * 540x960.
     */
    public static Bitmap decodeSampledBitmap(Context context, String path, int width, int height) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            if (width == 0 || height == 0) {
                return BitmapFactory.decodeStream(inputStream);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends a hidden ".res" folder to the directory from PathUtils. getResDir returns the same
     * value, and getEffectsDir builds on it.
     */
    public static String getResourceDir(Context context) {
        String saveDir;
        saveDir = PathUtils.getSaveDirectory(context);

        return saveDir + File.separator +  ".res";
    }

    public static String getResDir(Context context) {
        String resDir = getResourceDir(context);
        return resDir;
    }


    /**
     * width and height go only to FilterNativeUtils.b, which supplies the decryption key; the
     * image itself decodes at full size.
     */
    public static Bitmap decodeEncryptedBitmap(Context context, String path, int width,int height) {
        InputStream inputStream = null;
        try {
            inputStream = new DecryptingInputStream(new FileInputStream(path), FilterNativeUtils.b(context,width,height));
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }


    /**
     * width and height feed the key as in decodeEncryptedBitmap. reqWidth and reqHeight only
     * choose between a full-size decode, when either is 0, and a sample size set from memory.
     */
    public static Bitmap decodeScaledEncryptedBitmap(Context context, String path, int width,int height, int reqWidth, int reqHeight) {
        InputStream inputStream = null;
        try {
            inputStream = new DecryptingInputStream(new FileInputStream(path), FilterNativeUtils.b(context,width,height));
            if (reqWidth == 0 || reqHeight == 0) {
                return BitmapFactory.decodeStream(inputStream);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // pick the sample size from total and available memory
            int sampleSize = 3;
            // If total is between 1,000,000,000 and 3,000,000,000, the size is 3 when avail
            // reaches 1,000,000,000 and 4 below that. If total is above 0 and up to 1,000,000,000,
            // it is 4. Otherwise, including total 0, it is 2 when avail reaches 1,000,000,000,
            // else 3. Example: total 4,000,000,000 and avail 1,500,000,000 give 2, which halves
            // each dimension.
            if (totalMemory > 1000000000 && totalMemory < 3000000000L) {
                if (availMemory >= 1000000000) {
                    sampleSize = 3;
                } else {
                    sampleSize = 4;
                }
            }else if (totalMemory > 0 && totalMemory <= 1000000000) {
                sampleSize = 4;
            }else if (availMemory >= 1000000000) {
                sampleSize = 2;
            } else {
                sampleSize = 3;
            }
            options.inSampleSize = sampleSize;
            DebugLog3.log("effect size:" + sampleSize + ",totalMemory:" + totalMemory + ",availMemory:" + availMemory);
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    public static String getEffectsDir(Context context) {
        return getResDir(context) + "/effects/";
    }

    /**
     * The path is the key, then "/hierarchy" plus posXIndex unless that index is -1, then an
     * aspect folder when the entry needs fitting, then drawableId. Example: ratio 0.5625,
     * posXIndex 2 and drawableId 7 give key/hierarchy2/9_16/7. A ratio of 1.0 picks 1_1, and 1.78
     * picks 16_9.
     */
    public static String buildResourcePath(EffectData effectDataItem, float currentDisplayAspectRatio, int drawableId, int posXIndex) {
        String hierarchyPath = "";
        if (effectDataItem.isNeedFit()) {
            if (currentDisplayAspectRatio <= 0.68125F) {
                return effectDataItem.getStringKey() + (posXIndex != -1 ? "/hierarchy" + posXIndex : hierarchyPath) + "/9_16/" + drawableId;
            } else if (currentDisplayAspectRatio > 0.68125F && currentDisplayAspectRatio <= 0.9F) {
                return effectDataItem.getStringKey() + (posXIndex != -1 ? "/hierarchy" + posXIndex : hierarchyPath) + "/4_5/" + drawableId;
            } else if (currentDisplayAspectRatio > 0.9F && currentDisplayAspectRatio <= 1.125F) {
                return effectDataItem.getStringKey() + (posXIndex != -1 ? "/hierarchy" + posXIndex : hierarchyPath) + "/1_1/" + drawableId;
            } else if (currentDisplayAspectRatio > 1.125F && currentDisplayAspectRatio <= 1.51385F) {
                return effectDataItem.getStringKey() + (posXIndex != -1 ? "/hierarchy" + posXIndex : hierarchyPath) + "/5_4/" + drawableId;
            } else if (currentDisplayAspectRatio > 1.51385F) {
                return effectDataItem.getStringKey() + (posXIndex != -1 ? "/hierarchy" + posXIndex : hierarchyPath) + "/16_9/" + drawableId;
            }
        } else if (effectDataItem.getOverlays() != null) {
            return effectDataItem.getStringKey() + (posXIndex != -1 ? "/hierarchy" + posXIndex : hierarchyPath) + "/" + drawableId;
        } else {
            // Without overlays the hierarchy segment is left out even when posXIndex is set.
            return effectDataItem.getStringKey() + "/" + drawableId;
        }
        // Reached only when isNeedFit is true and no band matches. Because the bands are
        // contiguous, that means a NaN ratio.
        return null;
    }


    /**
     * Scans the list from EffectListManager in order, and the first entry with a matching id wins.
     * Null comes back for a null or empty list, or when no id matches.
     */
    private static EffectData findEffectData(Context context, int filterId) {
        List<EffectData> effectDataList = EffectListManager.getInstance(context).getEffects();
        DebugLog3.log("getEffectFilterData 1");
        if (effectDataList == null || effectDataList.isEmpty()) {
            return null;
        }

        DebugLog3.log("getEffectFilterData 2");
        for (EffectData item : effectDataList) {
            if (item.getFilterID() == filterId) {
                return item;
            }
        }

        DebugLog3.log("getEffectFilterData 3");
        return null;
    }


    /**
     * Prefixes are checked in this order, so the first match wins, and a name matching none gets
     * FilterNativeUtils.c(0). A null name throws from startsWith.
     */
    private static String getFilterTypeCode(String filterName) {
        if (filterName.startsWith("colour")) {
            return FilterNativeUtils.c(1);
        }
        if (filterName.startsWith("multiply")) {
            return FilterNativeUtils.c(2);
        }
        if (filterName.startsWith("line")) {
            return FilterNativeUtils.c(3);
        }
        if (filterName.startsWith("screen")) {
            return FilterNativeUtils.c(4);
        }
        if (filterName.startsWith("softligth")) {
            return FilterNativeUtils.c(5);
        }
        if (filterName.startsWith("lighten")) {
            return FilterNativeUtils.c(6);
        }
        if (filterName.startsWith("colorDodge")) {
            return FilterNativeUtils.c(7);
        }
        if (filterName.startsWith("addition")) {
            return FilterNativeUtils.c(8);
        }
        if (filterName.startsWith("overlay")) {
            return FilterNativeUtils.c(9);
        }
        return FilterNativeUtils.c(0);
    }

    /**
     * Chooses its source the same way as decodeStreamBitmap but returns the raw bytes. It catches
     * any Exception, not only IOException, and returns null.
     */
    public static byte[] loadAssetBytes(Context context, String str, int filterId) {
        InputStream inputStream = null;
        try {
            if (filterId < 0) {
                inputStream = context.getAssets().open(str);
            } else {
                if (isEncryptionEnabled(filterId)) {
                    inputStream = new DecryptingInputStream(new FileInputStream(str), FilterNativeUtils.d(filterId, context));
                } else {
                    inputStream = new DecryptingInputStream(context.getAssets().open(str), FilterNativeUtils.d(filterId, context));
                }
            }
            return readStreamBytes(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only id 3 maps to a path, "effect/vhs3.png"; every other id gives null.
     */
    public static String getVhsOverlayPath(int filterId) {
        switch (filterId) {
            case 3:
                return new StringBuilder().append("effect/").append("vhs3.png").toString();
            default:
                return null;
        }
    }


    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the stream itself
     * before returning. An empty stream yields an empty array.
     */
    public static byte[] readStreamBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int readLen = inputStream.read(buffer);
            if (readLen != -1) {
                byteArrayOutputStream.write(buffer, 0, readLen);
            } else {
                inputStream.close();
                byteArrayOutputStream.flush();
                return byteArrayOutputStream.toByteArray();
            }
        }
    }

    /**
     * Returns true for every id. Callers use the result to choose between a file and an asset as
     * the encrypted source.
     */
    public static boolean isEncryptionEnabled(int i) {
        return true;
    }
}
