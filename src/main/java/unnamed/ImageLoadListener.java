/*
 * Callback pair for an image load: the decoded Bitmap on success, or the Throwable on failure,
 * each passed with the load's options.
 */
package unnamed;

import android.graphics.Bitmap;

public interface ImageLoadListener {

    public abstract void onResourceReady(ImageLoadOptions loadOptions,Bitmap bitmap);

    public abstract void onLoadFailed(ImageLoadOptions loadOptions,Throwable throwable);
}
