/*
 * Serves one URI as a media period with a single track whose only sample is the URI string in
 * UTF-8. prepare reports success at once, then starts a load through UriDataSource; its callback
 * sets the shared loaded flag or error, which the loading methods and every sample stream read.
 * Each stream first returns the format built from the subtitle argument, then the sample once
 * loaded, then end of stream until a seek resets it.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

final class UriMediaPeriod implements SourcePeriod {

  private final Uri uri;
  private final UriDataSource loader;
  private final TrackGroupList trackGroups;
  /**
   * Encoded once here and copied into each buffer that reads the sample.
   */
  private final byte[] uriBytes;
  private final ArrayList<UriSampleStream> streams;
  /**
   * Written from the load callback and read by the period and stream methods, hence atomic
   * holders.
   */
  private final AtomicBoolean loaded;
  private final AtomicReference<Throwable> error;

  private ObservableFuture<?> loadTask;

  public UriMediaPeriod(Uri uri, String subtitle, UriDataSource loader) {
    this.uri = uri;
    this.loader = loader;
    androidx.media3.common.a format = new androidx.media3.common.a.b().y0(subtitle).P();
    trackGroups = new TrackGroupList(new FormatGroup(format));
    uriBytes = uri.toString().getBytes(StandardCharsets.UTF_8);
    streams = new ArrayList<>();
    loaded = new AtomicBoolean();
    error = new AtomicReference<>();
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    // The period is reported prepared before loading starts, since its single track is known up
    // front; readiness then follows the loaded flag.
    callback.onPrepared(this);
    loadTask = loader.load(new UriDataSource.Request(uri));
    FutureListeners.addCallback(loadTask, new ResultCallback<Object>() {
      @Override
      public void onSuccess(Object result) {
        loaded.set(true);
      }

      @Override
      public void onFailure(Throwable t) {
        error.set(t);
      }
    }, ExecutorProvider.get());
  }

  @Override
  public void maybeThrowPrepareError() {}

  @Override
  public TrackGroupList getTrackGroups() {
    return trackGroups;
  }

  @Override
  public long selectTracks(TrackChoice[] selections, boolean[] mayRetainStreamFlags,
      SampleStream2[] stream, boolean[] streamResetFlags, long positionUs) {
    for (int i = 0; i < selections.length; i++) {
      // A stream is released when its selection is gone or may not be kept; afterwards each
      // selected slot without a stream gets a new one flagged for reset.
      if (stream[i] != null && (selections[i] == null || !mayRetainStreamFlags[i])) {
        streams.remove(stream[i]);
        stream[i] = null;
      }
      if (stream[i] == null && selections[i] != null) {
        UriSampleStream sampleStream = new UriSampleStream();
        streams.add(sampleStream);
        stream[i] = sampleStream;
        streamResetFlags[i] = true;
      }
    }
    return positionUs;
  }

  @Override
  public void discardBuffer(long positionUs, boolean toKeyframe) {
    // do nothing
  }

  @Override
  public long readDiscontinuity() {
    return -9223372036854775807L;
  }

  @Override
  public long getBufferedPositionUs() {
    // Long.MIN_VALUE once the load has finished, 0 before; getNextLoadPositionUs follows the same
    // rule.
    return loaded.get() ? Long.MIN_VALUE : 0;
  }

  @Override
  public long seekToUs(long positionUs) {
    for (int i = 0; i < streams.size(); i++) {
      // Resetting lets streams that reached end of stream deliver the sample again after a seek.
      streams.get(i).reset();
    }
    return positionUs;
  }

  @Override
  public long getAdjustedSeekPositionUs(long positionUs, SeekSettings seekParameters) {
    return positionUs;
  }

  @Override
  public long getNextLoadPositionUs() {
    return loaded.get() ? Long.MIN_VALUE : 0;
  }

  @Override
  public boolean continueLoading(LiveConfig loadingInfo) {
    return !loaded.get();
  }

  @Override
  public boolean isLoading() {
    return !loaded.get();
  }

  public void cancelLoad() {
    Future<?> task = loadTask;
    if (task != null) {
      // cancel(false) does not interrupt a load that is already running.
      task.cancel(false);
    }
  }

  @Override
  public void reevaluateBuffer(long positionUs) {
    // do nothing
  }

  private final class UriSampleStream implements SampleStream2 {

    private static final int STREAM_STATE_START = 0;
    private static final int STREAM_STATE_FORMAT_READ = 1;
    private static final int STREAM_STATE_END_OF_STREAM = 2;

    private int state;

    public UriSampleStream() {
      state = STREAM_STATE_START;
    }

    @Override
    public boolean isReady() {
      return loaded.get();
    }

    @Override
    public void maybeThrowError() throws IOException {
      Throwable e = error.get();
      if (e != null) {
        // A failed load surfaces here, wrapped in an IOException.
        throw new IOException(e);
      }
    }

    @Override
    public int readData(FormatOutput formatHolder, DecoderBuffer buffer,
        int readFlags) {
      // States run start, format read, end of stream: the first call returns the format (-5), then
      // -3 until loaded, then the sample (-4), then only end-of-stream buffers (-4 with flag 4).
      if (state == STREAM_STATE_END_OF_STREAM) {
        buffer.setFlags(4);
        return -4;
      }
      // Read flag bit 2 forces the format to be returned again in any state but end of stream.
      if ((readFlags & 2) != 0 || state == STREAM_STATE_START) {
        formatHolder.format = trackGroups.get(0).getFormat(0);
        state = STREAM_STATE_FORMAT_READ;
        return -5;
      }
      if (!loaded.get()) {
        return -3;
      }
      // the single sample holds the URI as UTF-8 bytes
      int length = uriBytes.length;
      buffer.setFlags(1);
      buffer.timeUs = 0;
      // Read flag bit 4 skips copying the bytes; bit 1 leaves the state unchanged, so the same
      // sample can be read again.
      if ((readFlags & 4) == 0) {
        buffer.ensureSpaceForWrite(length);
        buffer.data.put(uriBytes, 0, length);
      }
      if ((readFlags & 1) == 0) {
        state = STREAM_STATE_END_OF_STREAM;
      }
      return -4;
    }

    @Override
    public int skipData(long positionUs) {
      // Nothing is ever skipped; the single sample can only be read.
      return 0;
    }

    public void reset() {
      // Only an ended stream moves back; a stream still at start keeps its pending format read.
      if (state == STREAM_STATE_END_OF_STREAM) {
        state = STREAM_STATE_FORMAT_READ;
      }
    }
  }
}
