/*
 * Runs one step of a drawable's rendering cycle. It asks drawable.g.m for the delay until the next
 * step, reschedules itself on drawable.a with that delay, and posts messages to the handler
 * drawable.m. A negative delay ends the cycle by clearing drawable.b and setting drawable.c to
 * Long.MIN_VALUE.
 */
package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Default task for invalidating drawables.
 */
class h extends i {

    h(b drawable) {
        super(drawable);
    }

    @Override
    public void a() {
        final b drawable = this.a;
        final long renderTime = drawable.g.m(drawable.f);
        if (renderTime >= 0) {
            drawable.c = SystemClock.uptimeMillis() + renderTime;
            if (drawable.isVisible() && drawable.b) {
                if (!drawable.l) {
                    drawable.a.remove(this);
                    drawable.p = drawable.a.schedule(this, renderTime, TimeUnit.MILLISECONDS);
                }
            }
            if (!drawable.h.isEmpty()) {
                if (drawable.b() == drawable.g.h() - 1) {
                    // This message is sent for the time stored in drawable.c, and only when
                    // drawable.b() equals drawable.g.h() minus one; f passes its what value to
                    // each listener in drawable.h.
                    drawable.m.sendEmptyMessageAtTime(drawable.c(), drawable.c);
                }
            }
        } else {
            drawable.c = Long.MIN_VALUE;
            drawable.b = false;
        }
        // f answers -1 with invalidateSelf. A time of 0 is already past, so the message runs as
        // soon as the main thread reaches it, and the hasMessages check avoids queuing a second
        // one.
        if (drawable.isVisible() && !drawable.m.hasMessages(-1)) {
            drawable.m.sendEmptyMessageAtTime(-1, 0);
        }
    }

}
