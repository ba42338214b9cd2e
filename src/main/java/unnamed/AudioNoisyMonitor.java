/*
 * Forwards the platform AUDIO_BECOMING_NOISY broadcast to a NoisyListener. setNoisyListening posts
 * register or unregister work to the event-looper handler but flips the registered flag at once on
 * the calling thread. Received broadcasts are re-posted to the playback-looper handler, where
 * onNoisy checks the flag again, so a broadcast already queued when listening is turned off is
 * dropped.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

public final class AudioNoisyMonitor
{
    private final Context context;
    private final HandlerWrapper handler;
    private final NoisyReceiver receiver;
    private boolean registered;

    public AudioNoisyMonitor(Context context, Looper eventLooper, Looper playbackLooper,
                             NoisyListener listener, Clock clock)
    {
        // The application context is used so registration does not depend on the context the
        // caller passed.
        this.context = context.getApplicationContext();
        this.handler = clock.createHandler(eventLooper, null);
        this.receiver = new NoisyReceiver(clock.createHandler(playbackLooper, null), listener);
    }

    private void registerReceiver()
    {
        this.context.registerReceiver(this.receiver,
                new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
    }

    private void unregisterReceiver()
    {
        this.context.unregisterReceiver(this.receiver);
    }

    @SuppressLint({"UnprotectedReceiver"})
    public void setNoisyListening(boolean listenNoisy)
    {
        // Calls repeating the current state post nothing, which keeps register and unregister
        // paired.
        if (listenNoisy != this.registered)
        {
            if (listenNoisy)
            {
                this.handler.post(() -> AudioNoisyMonitor.this.registerReceiver());
                this.registered = true;
            }
            else
            {
                this.handler.post(() -> AudioNoisyMonitor.this.unregisterReceiver());
                this.registered = false;
            }
        }
    }

    public interface NoisyListener
    {
        void onBecomingNoisy();
    }

    private final class NoisyReceiver
            extends BroadcastReceiver
    {
        private final HandlerWrapper handler;
        private final NoisyListener listener;

        private NoisyReceiver(HandlerWrapper handlerWrapper, NoisyListener listener)
        {
            this.handler = handlerWrapper;
            this.listener = listener;
        }

        private void onNoisy()
        {
            if (AudioNoisyMonitor.this.registered)
            {
                this.listener.onBecomingNoisy();
            }
        }

        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            // Other actions delivered to this receiver are ignored.
            if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction()))
            {
                this.handler.post(() -> NoisyReceiver.this.onNoisy());
            }
        }

    }
}
