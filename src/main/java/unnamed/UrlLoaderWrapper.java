/*
 * Adapts loader requests keyed by URL to a delegate keyed by UrlModel by wrapping each URL,
 * passing width and height through unchanged.
 */
package unnamed;

import java.net.URL;

public class UrlLoaderWrapper<T> implements ModelLoader<URL, T> {

    private final ModelLoader<UrlModel, T> delegate;

    public UrlLoaderWrapper(ModelLoader<UrlModel, T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public DataFetcher2<T> buildLoadData(URL model, int width, int height) {
        return delegate.buildLoadData(new UrlModel(model), width, height);
    }
}
