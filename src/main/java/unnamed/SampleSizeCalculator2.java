/*
 * Derives image sizes for a collage layer from the screen width and the layer's aspect ratio.
 * calculateSizes scales the screen width by the layer's short-to-long ratio and caps it at 1920.
 * filterSizes then turns that into a descending list from the preset SAMPLE_SIZES plus the
 * screen-derived size. getTargetSize fits a given short side to the layer's ratio, which
 * getAspectRatio takes from the cropped image in mode 7.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SampleSizeCalculator2 {
    public static final String DEFAULT_KEY = StringDecoder2.decode("", "");
    private final static List<Integer> SAMPLE_SIZES = Arrays.asList(
            new Integer[]{}
    );
    /**
     * Reversed arguments make Integer.compare sort the largest size first.
     */
    private final static Comparator<Integer> DESCENDING = new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return Integer.compare(rhs, lhs);
        }
    };

    public static List<Integer> calculateSizes(Context context, CollageLayer layer) {
        int screenSize = getScreenDimension(context, layer);
        return filterSizes(Math.min(1920,screenSize));
    }

    private static float getAspectRatio(CollageLayer layer) {
        float aspectRatio = layer.getWidth() / (float)layer.getHeight();
        // In mode 7, item 0 is cast to ClipImageItem. When it is cropped, the original image's
        // long and short sides are used with the layer's orientation, e.g. a 3000x2000 original in
        // a layer of ratio 0.8 gives 2000/3000 ≈ 0.667.
        if(layer.getCurrentMode() == 7){
            final BitmapItem clipItem = (ClipImageItem) layer.getItem(0);
            if(clipItem.getCropFilter().hasCrop()){
                final float originalWidth = clipItem.getOriginalWidth();
                final float originalHeight = clipItem.getOriginalHeight();
                final float width = Math.max(originalWidth,originalHeight);
                final float height = Math.min(originalWidth,originalHeight);
                // the width is always greater
                if(aspectRatio > 1){
                    // horizontal
                    aspectRatio = width / height;
                }else{
                    // vertical
                    aspectRatio = height / width;
                }
            }
        }
        return aspectRatio;
    }

    public static Dimensions getTargetSize(CollageLayer layer, int t) {
        if(layer == null) return null;
        final float ar = getAspectRatio(layer);
        int w;
        int h;
        // For ratio 0.5 and t 600 this gives 600x1200; for ratio 2 it gives 1200x600, so t sets
        // the shorter side.
        if(ar < 1){
            // vertical layer, aspectRatio is a float smaller than 1 (width/height)
            w = t;
            h = (int) (w / ar);
        }else{
            // horizontal layer
            h = t;
            w = (int) (h * ar);
        }
        return new Dimensions(w,h);
    }

    private static int getScreenDimension(Context context, CollageLayer layer) {
        final int screenSize = Preferences.getScreenWidth(context);
        final float aspectRatio = layer.getWidth() / (float)layer.getHeight();
        // Either branch multiplies the screen width by short side over long side: width 1080 with
        // a 1600x900 layer gives 1080 / 1.78 ≈ 607, and a 900x1600 layer gives 1080 × 0.5625 =
        // 607.
        if(aspectRatio > 1){
            return (int) (screenSize / aspectRatio);
        }else{
            return (int) (screenSize * aspectRatio);
        }
    }

    public static String buildCacheKey(String originalPath, String filterName,boolean isCollage) {
        if(isCollage){
            return FileUtils5.buildTimestampedPath(originalPath + StringDecoder2.decode("", "") + filterName,StringDecoder2.decode("", ""));
        }else{
            return FileUtils5.buildTimestampedPath(originalPath + StringDecoder2.decode("", "") + filterName,StringDecoder2.decode("", ""));
        }
    }

    private static List<Integer> filterSizes(int screenSize) {
        List<Integer> samples = new ArrayList<>();
        for (Integer s : SAMPLE_SIZES) {
            // Keeps only presets no larger than the screen-derived size.
            if (s <= screenSize) {
                samples.add(s);
            }
        }
        if (samples.size() <= 0) {
            // No preset size (the list holds none here): the screen-derived size alone
            samples.add(SAMPLE_SIZES.isEmpty() ? screenSize : SAMPLE_SIZES.get(SAMPLE_SIZES.size() - 1));
        } else {
            // Adding the screen size only when it is absent keeps the list free of duplicates
            // before sorting.
            if (!samples.contains(screenSize)) {
                samples.add(screenSize);
            }
        }
        Collections.sort(samples, DESCENDING);
        return samples;
    }

    public static int getMaxTextureSize() {
        return 4096;
    }
}
