/*
 * Transformation subclass that builds its output from a pool-supplied bitmap and the source, and
 * reports a fixed string as its id.
 */
package unnamed;

import android.graphics.Bitmap;

public class CenterCropTransformation extends tf {

    public CenterCropTransformation(pf bitmapPool) {
        super(bitmapPool);
    }

    @Override
    protected Bitmap b(pf pool, Bitmap toTransform, int outWidth,
                       int outHeight) {
        Bitmap toReuse = pool.b(outWidth, outHeight,
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        Bitmap transformed = YW0.a(toReuse, toTransform, outWidth, outHeight);

        if (toReuse != null && toReuse != transformed && !pool.a(toReuse)) {
            toReuse.recycle();
        }

        return transformed;
    }

    @Override
    public String getId() {
        return "CenterCrop.com.bumptech.glide.load.resource.bitmap";
    }
}
