package unnamed;

import android.content.Context;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.Executor;

/** Decodes buffers from a specific decoder. */
public interface VideoDecoder {
  /** Builds {@link VideoDecoder} instances. */
  interface Factory {

    VideoDecoder create(
            Context context,
            CodecInfo codecInfo,
            DecoderOptions options,
            Listener listener,
            Executor executor,
            long operatingRate,
            boolean enableAsynchronousBufferQueueing);
  }

  /** Listener for decoder events. */
  interface Listener {

  }

  void queueInputBuffer(
          int inputIndex,
          int attemptNumber,
          androidx.media3.common.a format,
          List<Object> buffer,
          long startIndex);

  /** Returns the output index for the given index. */
  int getOutputIndex(int index);

  /** Returns whether the frame at the given output index is ready. */
  boolean isReady(int outputIndex);

  /** Initializes the decoder. */
  void initialize();

  /** Returns the {@link Surface} for the given format. */
  Surface getSurface(int format);

  /** Resets the decoder. */
  void flush();

  void setErrorListener(EmptyMarker listener);

  /** Sets the decoder listener. */
  void setOutputListener(SurfaceConfig listener);

  void setTimeUs(long clockTime);

  /** Sets playback speed. */
  void setPlaybackSpeed(int playbackSpeed);

  /** Sets extra data. */
  void setExtraData(List<Object> dataList);

  /** Releases the decoder. */
  void release();

  /** Stops the decoder. */
  void stop();
}
