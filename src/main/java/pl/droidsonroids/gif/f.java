/*
 * Handles messages for a drawable of type b, held through a weak reference so that queued messages
 * do not keep it alive; once the drawable is collected, messages are dropped.
 */
package pl.droidsonroids.gif;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import unnamed.ValueListener;

class f extends Handler {

    private final WeakReference<b> a;

    f(b drawable) {
        // Binding to the main Looper makes invalidateSelf and the listener callbacks run on the
        // main thread, whichever thread sent the message.
        super(Looper.getMainLooper());
        a = new WeakReference<>(drawable);
    }

    @Override
    public void handleMessage(Message msg) {
        final b drawable = a.get();
        if (drawable == null) {
            return;
        }
        // -1 requests an invalidation; any other value is passed to the listeners
        if (msg.what == -1) {
            drawable.invalidateSelf();
        } else {
            for (ValueListener listener : drawable.h) {
                listener.onValueChanged(msg.what);
            }
        }
    }

}
