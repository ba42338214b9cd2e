/*
 * Wraps a bitmap resource, reports its size as the bitmap's byte count, and on release hands the
 * bitmap back to the given pool.
 */
package unnamed;

public class SizedResource extends ResourceWrapper<BitmapResource> {
    private final BitmapPool releaser;
    public SizedResource(BitmapResource bitmapResource, BitmapPool releaser){
        super(bitmapResource);
        this.releaser = releaser;
    }


    @Override
    public int getSize() {
        return CommonUtils.getBitmapByteCount(resource.getBitmap());
    }

    @Override
    public void release() {
        releaser.put(resource.getBitmap());
    }
}
