package unnamed;

/**
 * Where an {@link ImageLoader} request delivers its loaded resource (a bitmap, a frame) when the
 * caller wants the resource itself rather than an image view filled.
 */
public abstract class ResourceTarget<R> {

    public abstract void onResourceReady(R resource, ResourceTransition<? super R> transition);

    /** The load failed; nothing is delivered. */
    public void onLoadFailed(Exception error) {
    }
}
