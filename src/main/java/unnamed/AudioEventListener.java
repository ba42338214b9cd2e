/*
 * Delivers audio playback events to one listener on the thread of a given Android Handler.
 * Producers call the on* methods of the nested EventDispatcher from any thread. Each one posts a
 * lambda to the handler, and a private dispatch method then runs on the handler's thread and calls
 * the listener callback of the same meaning. When no listener is given, the handler is dropped,
 * and every call except onInputFormatChanged does nothing, so callers need no null checks. Events
 * reach the listener in the order they were posted to the handler.
 */
package unnamed;

import android.os.Handler;

public interface AudioEventListener {


    final class EventDispatcher {

        /**
         * Null exactly when listener is null; each on* method tests this field alone before
         * posting.
         */
        private final Handler handler;
        private final AudioEventListener listener;

        public EventDispatcher(Handler handler, AudioEventListener listener) {
            // A handler is required only when a listener is given; with no listener, even a
            // non-null handler is discarded.
            this.handler = listener != null ? Assertions.checkNotNull(handler) : null;
            this.listener = listener;
        }

        /**
         * Posts dispatchAudioDecoderReleased, which calls the listener's onAudioEnabled. The
         * lambda captures the counters reference, not a snapshot, so the listener sees the object
         * as it is when the task runs.
         */
        public void onAudioEnabled(final AudioCodecs.Metadata counters) {
            if (handler != null) {
                handler.post(() -> dispatchAudioDecoderReleased(counters));
            }
        }

        /**
         * Posts dispatchAudioEnabled, which calls the listener's onAudioDecoderReleased, so the
         * event still reaches the matching callback.
         */
        public void onDecoderReleased(final AudioCodecs.Metadata counters) {
            if (handler != null) {
                handler.post(() -> dispatchAudioEnabled(counters));
            }
        }

        public void onDecoderInitialized(String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
            if (handler != null) {
                handler.post(() -> dispatchAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs));
            }
        }

        public void onDecoderCreated(String decoderName) {
            if (handler != null) {
                handler.post(() -> dispatchAudioDecoderCreated(decoderName));
            }
        }

        public void onInputFormatChanged(DecoderCounters2 counters) {
            // update() runs here on the calling thread even when no listener is set. With a
            // handler, dispatchAudioInputFormatChanged calls update() a second time on the handler
            // thread just before delivery.
            counters.update();
            if (handler == null) return;
            handler.post(() -> dispatchAudioInputFormatChanged(counters));
        }

        public void onOutputFormatChanged(DecoderCounters2 counters) {
            if (handler != null) {
                handler.post(() -> dispatchAudioOutputFormatChanged(counters));
            }
        }

        public void onSinkFormatChanged(androidx.media3.common.a format, DecoderReuseEvaluation decoderReuseEvaluation) {
            if (handler != null) {
                handler.post(() -> dispatchAudioSinkFormatChanged(format, decoderReuseEvaluation));
            }
        }

        public void onPositionAdvancing(final long playoutStartSystemTimeMs) {
            if (handler != null) {
                handler.post(() -> dispatchAudioPositionAdvancing(playoutStartSystemTimeMs));
            }
        }

        public void onSkipSilenceChanged(boolean enabled) {
            if (handler != null) {
                handler.post(() -> dispatchSkipSilenceChanged(enabled));
            }
        }

        /**
         * All three values are captured as given and passed through to onAudioUnderrun unchanged.
         */
        public void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            if (handler != null) {
                handler.post(() -> dispatchAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs));
            }
        }

        public void onSinkError(Exception sinkError) {
            if (handler != null) {
                handler.post(() -> dispatchAudioSinkError(sinkError));
            }
        }

        public void onAudioDisabled(DecoderCounters counters) {
            if (handler != null) {
                handler.post(() -> dispatchAudioDisabled(counters));
            }
        }

        public void onSessionIdChanged(int sessionId) {
            if (handler != null) {
                handler.post(() -> dispatchAudioSessionIdChanged(sessionId));
            }
        }

        public void onCodecError(final Exception e) {
            if (handler != null) {
                handler.post(() -> dispatchAudioCodecError(e));
            }
        }

        /**
         * Dispatch methods run only from tasks posted to the handler, and a handler exists only
         * when a listener was given, so listener is set whenever these run.
         */
        private void dispatchAudioDisabled(DecoderCounters counters) {
            BinarySearch.castNonNull(listener).onAudioDisabled(counters);
        }

        private void dispatchAudioSessionIdChanged(int sessionId) {
            BinarySearch.castNonNull(listener).onAudioSessionIdChanged(sessionId);
        }

        private void dispatchAudioCodecError(Exception e) {
            BinarySearch.castNonNull(listener).onAudioCodecError(e);
        }

        private void dispatchAudioDecoderReleased(AudioCodecs.Metadata counters) {
            BinarySearch.castNonNull(listener).onAudioEnabled(counters);
        }

        private void dispatchAudioEnabled(AudioCodecs.Metadata counters) {
            BinarySearch.castNonNull(listener).onAudioDecoderReleased(counters);
        }

        private void dispatchAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
            BinarySearch.castNonNull(listener).onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }

        private void dispatchAudioDecoderCreated(String decoderName) {
            BinarySearch.castNonNull(listener).onAudioDecoderCreated(decoderName);
        }

        private void dispatchAudioInputFormatChanged(DecoderCounters2 counters) {
            counters.update();

            BinarySearch.castNonNull(listener).onAudioInputFormatChanged(counters);
        }

        private void dispatchAudioOutputFormatChanged(DecoderCounters2 counters) {
            BinarySearch.castNonNull(listener).onAudioOutputFormatChanged(counters);
        }

        private void dispatchAudioSinkFormatChanged(androidx.media3.common.a format, DecoderReuseEvaluation decoderReuseEvaluation) {
            BinarySearch.castNonNull(listener).onAudioSinkFormatChanged(format, decoderReuseEvaluation);
        }

        private void dispatchAudioPositionAdvancing(long playoutStartSystemTimeMs) {
            BinarySearch.castNonNull(listener).onAudioPositionAdvancing(playoutStartSystemTimeMs);
        }

        private void dispatchSkipSilenceChanged(boolean enabled) {
            BinarySearch.castNonNull(listener).onSkipSilenceEnabledChanged(enabled);
        }

        private void dispatchAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
            BinarySearch.castNonNull(listener).onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }

        private void dispatchAudioSinkError(Exception sinkError) {
            BinarySearch.castNonNull(listener).onAudioSinkError(sinkError);
        }

    }

    /**
     * Callbacks that EventDispatcher invokes on its handler's thread, one for each of its on*
     * methods.
     */
    void onAudioDisabled(DecoderCounters counters);

    void onAudioEnabled(AudioCodecs.Metadata counters);

    void onAudioDecoderReleased(AudioCodecs.Metadata counters);

    void onAudioCodecError(Exception audioCodecError);

    void onAudioInputFormatChanged(DecoderCounters2 decoderCounters);

    void onAudioDecoderCreated(String decoderName);

    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAudioSinkFormatChanged(androidx.media3.common.a format, DecoderReuseEvaluation decoderReuseEvaluation);

    void onAudioSessionIdChanged(int audioSessionId);

    void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled);

    void onAudioPositionAdvancing(long playoutStartSystemTimeMs);

    void onAudioSinkError(Exception audioSinkError);

    void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onAudioOutputFormatChanged(DecoderCounters2 counters);
}
