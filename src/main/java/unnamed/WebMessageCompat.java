/*
 * Converts a WebView boundary message into a WebMessage, wrapping each port handler in a
 * WebMessagePortProxy. The body is read from a typed payload when FeatureFlags reports
 * WEB_MESSAGE_PAYLOAD support, and from the plain string data otherwise.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;

public class WebMessageCompat implements WebMessageBoundaryInterface {
    private static final String[] SUPPORTED_FEATURES = {"WEB_MESSAGE_ARRAY_BUFFER"};

    public static WebMessage fromBoundary(WebMessageBoundaryInterface webMessageBoundaryInterface) {
        InvocationHandler[] invocationHandlers = webMessageBoundaryInterface.getPorts();
        WebMessagePort[] webMessagePorts = new WebMessagePort[invocationHandlers.length];
        for (int i = 0; i < invocationHandlers.length; i++) {
            webMessagePorts[i] = new WebMessagePortProxy(invocationHandlers[i]);
        }
        if (FeatureFlags.WEB_MESSAGE_PAYLOAD.isSupported()) {
            WebMessagePayloadBoundaryInterface webMessagePayload =
                    PermissionChecker2.createInvocationProxy(
                            WebMessagePayloadBoundaryInterface.class,
                            webMessageBoundaryInterface.getMessagePayload());
            // Type 0 yields a string message and type 1 an array-buffer message; any other type
            // returns null, so callers must handle a null result.
            switch (webMessagePayload.getType()) {
                case 0:
                    return new WebMessage(webMessagePayload.getAsString(), webMessagePorts);
                case 1:
                    return new WebMessage(webMessagePayload.getAsArrayBuffer(), webMessagePorts);
            }
            return null;
        }
        return new WebMessage(webMessageBoundaryInterface.getData(), webMessagePorts);
    }
}
