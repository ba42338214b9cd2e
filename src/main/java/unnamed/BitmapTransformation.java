/*
 * Base for bitmap transformations. transform checks the requested size, replaces Integer.MIN_VALUE
 * with the bitmap's own dimension, and hands the bitmap and the shared BitmapPool to the
 * subclass's transformBitmap. It wraps the result in a new resource only when a different bitmap
 * comes back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation implements Transformable<Bitmap> {
    private BitmapPool bitmapPool;

    protected abstract Bitmap transformBitmap(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight);

    public BitmapTransformation(Context context) {
        this(ImageLoader.get(context).getBitmapPool());
    }

    public BitmapTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public final Bitmapper<Bitmap> transform(Bitmapper<Bitmap> resource, int requestOutWidth, int requestOutHeight) {
        if (CommonUtils.areValidSizes(requestOutWidth, requestOutHeight)) {
            Bitmap toTransform = resource.get();
            // Integer.MIN_VALUE means keep the source dimension; e.g. a 640x480 bitmap requested
            // as (MIN_VALUE, 200) is transformed to 640x200.
            int outWidth = requestOutWidth == Integer.MIN_VALUE ? toTransform.getWidth() : requestOutWidth;
            int outHeight = requestOutHeight == Integer.MIN_VALUE ? toTransform.getHeight() : requestOutHeight;
            Bitmap transformed = transformBitmap(this.bitmapPool, toTransform, outWidth, outHeight);
            // If the subclass returns the very same bitmap, the incoming resource is returned
            // unchanged instead of being wrapped a second time.
            return !toTransform.equals(transformed) ? BitmapResources.obtain(transformed, this.bitmapPool) : resource;
        }
        throw new IllegalArgumentException("Cannot apply transformation on width: " + requestOutWidth + " or height: " + requestOutHeight + " less than or " + "equal to zero and not Target.SIZE_ORIGINAL");
    }
}
