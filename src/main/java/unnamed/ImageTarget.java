/*
 * Callback contract for a destination of an image load, carrying a request and being told when
 * loading starts, fails, succeeds or is cleared.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface ImageTarget<R> extends Lifecycle {
    ImageRequest getRequest();

    void onLoadCleared(Drawable drawable);

    void onLoadFailed(Exception exc, Drawable drawable);

    void onLoadStarted(Drawable drawable);

    /**
     * Receives the loaded resource along with the transition that applies to it.
     */
    void onResourceReady(R r, ResourceTransition<? super R> transition2);

    void setRequest(SizeCallback callback);

    void setSize(ImageRequest request);
}
