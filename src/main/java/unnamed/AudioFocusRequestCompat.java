package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import java.util.Objects;

/** A compatibility class for {@link android.media.AudioFocusRequest}. */
public final class AudioFocusRequestCompat {

    /** Builder for {@link AudioFocusRequestCompat}. */
    public static final class Builder {
        private int focusGain;
        private AudioAttrs audioAttributes;
        private Handler handler;
        private AudioManager.OnAudioFocusChangeListener listener;
        private boolean willPauseWhenDucked;

        public Builder(int focusGain) {
            this.audioAttributes = AudioAttrs.DEFAULT;
            this.focusGain = focusGain;
        }

        private Builder(AudioFocusRequestCompat audioFocusRequestCompat) {
            this.focusGain = audioFocusRequestCompat.getFocusGain();
            this.listener = audioFocusRequestCompat.getListener();
            this.handler = audioFocusRequestCompat.getHandler();
            this.audioAttributes = audioFocusRequestCompat.getAudioAttributes();
            this.willPauseWhenDucked = audioFocusRequestCompat.willPauseWhenDucked();
        }

        /**
         * Sets the {@link AudioAttrs}.
         *
         * <p>If omitted, {@link AudioAttrs#DEFAULT} is used.
         */
        public Builder setAudioAttributes(AudioAttrs audioAttributes) {
            Assertions.checkNotNull(audioAttributes);
            this.audioAttributes = audioAttributes;
            return this;
        }

        /**
         * Sets the listener that will be notified of audio focus changes.
         *
         * <p>This parameter is <strong>required</strong> before calling {@link #build()}.
         *
         * @param listener the listener that will receive the focus change updates.
         * @param handler Handler the handler on which the listener should be invoked.
         */
        public Builder setFocusListener(
                AudioManager.OnAudioFocusChangeListener listener, Handler handler) {
            Assertions.checkNotNull(listener);
            Assertions.checkNotNull(handler);
            this.listener = listener;
            this.handler = handler;
            return this;
        }

        /** Sets whether the app pauses instead of ducking when focus is lost transiently. */
        public Builder setWillPauseWhenDucked(boolean willPauseWhenDucked) {
            this.willPauseWhenDucked = willPauseWhenDucked;
            return this;
        }

        /** Builds the {@link AudioFocusRequestCompat}. */
        public AudioFocusRequestCompat build() {
            if (listener == null) {
                throw new IllegalStateException("Can't build an AudioFocusRequestCompat instance without a listener");
            }
            return new AudioFocusRequestCompat(
                    focusGain, listener, Assertions.checkNotNull(handler), audioAttributes, willPauseWhenDucked);
        }
    }

    private static class FocusListenerWrapper implements AudioManager.OnAudioFocusChangeListener {
        private final AudioManager.OnAudioFocusChangeListener listener;
        private final Handler handler;

        FocusListenerWrapper(AudioManager.OnAudioFocusChangeListener listener, Handler handler) {
            this.listener = listener;
            this.handler = PlatformUtil.createHandler(handler.getLooper(), null);
        }

        private void dispatchFocusChange(int focusChange) {
            listener.onAudioFocusChange(focusChange);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            PlatformUtil.post(handler, () -> dispatchFocusChange(focusChange));
        }
    }

    private final int focusGain;
    private final AudioAttrs audioAttributes;
    private final AudioManager.OnAudioFocusChangeListener listener;
    private final Handler handler;
    private final boolean willPauseWhenDucked;

    private final Object focusRequest;

    /* package */ AudioFocusRequestCompat(
            int focusGain,
            AudioManager.OnAudioFocusChangeListener listener,
            Handler handler,
            AudioAttrs audioAttributes,
            boolean willPauseWhenDucked) {
        this.focusGain = focusGain;
        this.handler = handler;
        this.audioAttributes = audioAttributes;
        this.willPauseWhenDucked = willPauseWhenDucked;

        if (Build.VERSION.SDK_INT < 26) {
            // For pre-26 platforms, wrap the listener so we can re-direct the callback to the proper
            // handler.
            this.listener = new FocusListenerWrapper(listener, handler);
        } else {
            this.listener = listener;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            AudioFocusRequest.Builder request = AudioFocusRequestFactory.createBuilder(focusGain);
            request.setAudioAttributes(audioAttributes.buildPlatformAttributes());
            request.setWillPauseWhenDucked(willPauseWhenDucked);
            request.setOnAudioFocusChangeListener(listener, handler);
            focusRequest = request.build();
        } else {
            focusRequest = null;
        }
    }

    /**
     * Returns a new {@link Builder} initialized with the values of this instance.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    public AudioAttrs getAudioAttributes() {
        return audioAttributes;
    }

    /**
     * Exposes the wrapped {@link android.media.AudioFocusRequest}, which only exists on API 26 and
     * above.
     *
     * @return the wrapped {@link android.media.AudioFocusRequest}
     */
    AudioFocusRequest getFocusRequest() {
        return (AudioFocusRequest) Assertions.checkNotNull(focusRequest);
    }

    public Handler getHandler() {
        return handler;
    }

    public int getFocusGain() {
        return focusGain;
    }

    /**
     * Checks if two {@link AudioFocusRequestCompat} instances are equal.
     *
     * @param o An {@link AudioFocusRequestCompat} instance to be compared against {@code this}.
     * @return {@code true} only if the two instances have all attributes equal. {@code false}
     *     otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof AudioFocusRequestCompat)) {
            return false;
        }

        AudioFocusRequestCompat other = (AudioFocusRequestCompat) o;
        return focusGain == other.focusGain
                && willPauseWhenDucked == other.willPauseWhenDucked
                && Objects.equals(listener, other.listener)
                && Objects.equals(handler, other.handler)
                && Objects.equals(audioAttributes, other.audioAttributes);
    }

    public AudioManager.OnAudioFocusChangeListener getListener() {
        return listener;
    }

    public boolean willPauseWhenDucked() {
        return willPauseWhenDucked;
    }

    @Override
    public int hashCode() {
        return Objects.hash(focusGain, listener, handler, audioAttributes, willPauseWhenDucked);
    }

}
