/*
 * Defines the callbacks a video renderer raises, from decoder setup and release to frame timing,
 * drops and size changes. EventDispatcher posts each event to a Handler, so the listener runs on
 * that handler's thread; built without a listener, it does nothing at all. Each public dispatcher
 * method captures its arguments in a lambda, and a private notify method forwards them to the
 * listener.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

public interface VideoRendererEventListener {
   void onVideoCodecError(Exception error);

   void onVideoCodecReleased(DecoderCounters counters);

   void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

   void onVideoDecoderReleased(String decoderName);

   void onVideoDisabled(DecoderCounters2 counters);

   void onVideoEnabled(DecoderCounters2 counters);

   void onVideoFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount);

   void onVideoInputFormatChanged(androidx.media3.common.a format, DecoderReuseEvaluation decoderReuseEvaluation);

   void onVideoSizeChanged(ScaledSize videoSize);

   void onDroppedFrames(int droppedFrameCount, long elapsedMs);

   void onRenderedFirstFrame(Object output, long renderTimeMs);

   public static final class EventDispatcher {
      private final Handler handler;
      private final VideoRendererEventListener listener;

      public EventDispatcher(Handler handler, VideoRendererEventListener eventListener) {
         Handler dispatchHandler;
         if (eventListener != null) {
            // A listener requires a handler, checked here. With no listener the handler is set to
            // null, which turns every dispatch method into a no-op.
            dispatchHandler = Assertions.checkNotNull(handler);
         } else {
            dispatchHandler = null;
         }

         this.handler = dispatchHandler;
         this.listener = eventListener;
      }

      private void notifyCodecReleased(DecoderCounters counters) {
         // castNonNull is reached only through a posted task, and tasks are posted only when the
         // handler, and therefore the listener, is non-null.
         Util.castNonNull(this.listener).onVideoCodecReleased(counters);
      }

      private void notifyVideoSizeChanged(ScaledSize size) {
         Util.castNonNull(this.listener).onVideoSizeChanged(size);
      }

      private void notifyDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
         Util.castNonNull(this.listener).onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
      }

      private void notifyDecoderReleased(String decoderName) {
         Util.castNonNull(this.listener).onVideoDecoderReleased(decoderName);
      }

      private void notifyDisabled(DecoderCounters2 counters) {
         // Runs again on the handler thread, after the update already made in disabled.
         counters.ensureUpdated();
         Util.castNonNull(this.listener).onVideoDisabled(counters);
      }

      private void notifyDroppedFrames(int droppedFrameCount, long elapsedMs) {
         Util.castNonNull(this.listener).onDroppedFrames(droppedFrameCount, elapsedMs);
      }

      private void notifyEnabled(DecoderCounters2 counters) {
         Util.castNonNull(this.listener).onVideoEnabled(counters);
      }

      private void notifyInputFormatChanged(androidx.media3.common.a format, DecoderReuseEvaluation evaluation) {
         Util.castNonNull(this.listener).onVideoInputFormatChanged(format, evaluation);
      }

      private void notifyRenderedFirstFrame(Object output, long renderTimeMs) {
         Util.castNonNull(this.listener).onRenderedFirstFrame(output, renderTimeMs);
      }

      private void notifyFrameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
         Util.castNonNull(this.listener).onVideoFrameProcessingOffset(totalProcessingOffsetUs, frameCount);
      }

      private void notifyCodecError(Exception error) {
         Util.castNonNull(this.listener).onVideoCodecError(error);
      }

      public void renderedFirstFrame(Object surface) {
         if (this.handler != null) {
            // The timestamp is taken when the event is raised, not when the handler later delivers
            // it.
            long l = SystemClock.elapsedRealtime();
            this.handler.post(() -> this.notifyRenderedFirstFrame(surface, l));
         }

      }

      public void frameProcessingOffset(long totalProcessingOffsetUs, int frameCount) {
         if (this.handler != null) {
            this.handler.post(() -> this.notifyFrameProcessingOffset(totalProcessingOffsetUs, frameCount));
         }

      }

      public void codecError(Exception videoCodecError) {
         if (this.handler != null) {
            this.handler.post(() -> this.notifyCodecError(videoCodecError));
         }

      }

      public void codecInfo(DecoderCounters counters) {
         if (this.handler != null) {
            // Delivers the counters to onVideoCodecReleased.
            this.handler.post(() -> this.notifyCodecReleased(counters));
         }

      }

      public void videoSizeChanged(ScaledSize size) {
         if (this.handler != null) {
            this.handler.post(() -> this.notifyVideoSizeChanged(size));
         }

      }

      public void decoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
         Handler dispatchHandler = this.handler;
         if (dispatchHandler != null) {
            dispatchHandler.post(() -> this.notifyDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs));
         }

      }

      public void decoderReleased(String decoderName) {
         if (this.handler != null) {
            this.handler.post(() -> this.notifyDecoderReleased(decoderName));
         }

      }

      public void disabled(DecoderCounters2 counters) {
         // Counters are brought up to date on the caller's thread before posting, even when there
         // is no handler to post to.
         counters.ensureUpdated();
         if (this.handler != null) {
            this.handler.post(() -> this.notifyDisabled(counters));
         }

      }

      public void droppedFrames(int droppedFrameCount, long elapsedMs) {
         if (this.handler != null) {
            this.handler.post(() -> this.notifyDroppedFrames(droppedFrameCount, elapsedMs));
         }

      }

      public void enabled(DecoderCounters2 counters) {
         if (this.handler != null) {
            // Unlike disabled, no counter update is made before posting.
            this.handler.post(() -> this.notifyEnabled(counters));
         }

      }

      public void inputFormatChanged(androidx.media3.common.a format, DecoderReuseEvaluation evaluation) {
         if (this.handler != null) {
            this.handler.post(() -> this.notifyInputFormatChanged(format, evaluation));
         }

      }
   }
}
