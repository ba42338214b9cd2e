/*
 * Wraps a GifDrawable. Its size is the byte length of the raw data plus the byte count of the
 * first frame's bitmap. Closing stops playback before releasing the drawable.
 */
package unnamed;

public class StreamTask extends ResourceWrapper<GifDrawable> {

    public StreamTask(GifDrawable wrapped) {
        super(wrapped);
    }

    @Override
    public int getSize() {
        int bytesSum = 0;
        bytesSum += resource.getData().length;
        bytesSum += CommonUtils.getBitmapByteCount(resource.getFirstFrame());
        return bytesSum;
    }

    @Override
    public void close() {
        resource.stop();
        resource.release();
    }
}
