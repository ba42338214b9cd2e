/*
 * Builds ScaleTouchView touch handlers with a gesture listener and optionally a scale listener.
 * createWithListener reuses create, so both get the same setup.
 */
package unnamed;

import android.content.Context;

public final class RequestFactory2 {

    public static TouchHandler create(Context context, GestureListener listener) {
        ScaleTouchView bitmapView = new ScaleTouchView(context);
        bitmapView.setDetectorField(2);
        bitmapView.setListener(listener);
        return bitmapView;
    }

    public static TouchHandler createWithListener(Context context, GestureListener gestureListener, TwoFingerGestureDetector.Listener scaleGestureListener) {
        TouchHandler touchHandler = create(context, gestureListener);
        // The scale listener is set after create has configured the view.
        touchHandler.setScaleListener(scaleGestureListener);
        return touchHandler;
    }
}
