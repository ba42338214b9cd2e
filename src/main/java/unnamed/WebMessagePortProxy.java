/*
 * Wraps a reflective InvocationHandler as a WebMessagePortBoundaryInterface, built by
 * PermissionChecker2.createInterface in the constructor.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

/**
 * Compat type wrapping WebMessagePortBoundaryInterface.
 */
public class WebMessagePortProxy extends WebMessagePortBase {
    private WebMessagePortBoundaryInterface mBoundaryInterface;

    public WebMessagePortProxy(InvocationHandler invocationHandler) {
        mBoundaryInterface = PermissionChecker2.createInterface(
                WebMessagePortBoundaryInterface.class, invocationHandler);
    }
}
