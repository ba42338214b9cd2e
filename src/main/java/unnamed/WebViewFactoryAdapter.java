/*
 * Adapts a WebViewProviderFactoryBoundaryInterface to WebViewFactory. Feature lists pass through
 * unchanged. Each object the factory returns for a WebView, the profile store or the statics goes
 * through PermissionChecker2.cast together with the boundary interface it is to be used as.
 */
package unnamed;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public class WebViewFactoryAdapter implements WebViewFactory {

    final WebViewProviderFactoryBoundaryInterface delegate;

    public WebViewFactoryAdapter(WebViewProviderFactoryBoundaryInterface delegate) {
        this.delegate = delegate;
    }

    @Override public String[] getSupportedFeatures() { return delegate.getSupportedFeatures(); }

    @Override public WebViewProviderBoundaryInterface createWebView(WebView webview) {
        // The delegate's result is not returned directly; it is passed to PermissionChecker2.cast
        // along with the target interface class.
        return PermissionChecker2.cast(WebViewProviderBoundaryInterface.class,
                delegate.createWebView(webview));
    }

    @Override public ProfileStoreBoundaryInterface getProfileStore() {
        return PermissionChecker2.cast(ProfileStoreBoundaryInterface.class,
                delegate.getProfileStore());
    }

    @Override public StaticsBoundaryInterface getStatics() {
        return PermissionChecker2.cast(StaticsBoundaryInterface.class,
                delegate.getStatics());
    }


}
