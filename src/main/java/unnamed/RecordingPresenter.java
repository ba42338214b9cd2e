/*
 * Runs a VideoPlaybackController for a clip restored from saved state and forwards its callbacks
 * to the host view, the log and the event bus. onCreateWithIntent must run first, because it sets
 * recording and sessionController, which every other method reads. Results reach other components
 * as a ClipResultEvent posted from handleResult. Saving and restoring instance state, cancelling
 * and stopping are all delegated to the controller.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;

public class RecordingPresenter extends BaseLifecyclePresenter<LottieView> {

  private final String LOG_TAG = StringDecoder2.decode("", "");

  private MediaItem recording;

  private VideoPlaybackController sessionController;

  public RecordingPresenter(LottieView host) {
    super(host);
  }

  /**
   * A cancelled or null result posts an event with a null item; a real result first swaps the
   * recording's path for the new path in ClipPathRegistry and then posts the item.
   */
  private void handleResult(MediaItem item, boolean isCancelled) {
    if (isCancelled || item == null) {
      eventBus.post(new ClipResultEvent(null, true));
    } else {
      ClipPathRegistry.instance.replacePath(recording.getPath(), item.getPath());

      // event
      eventBus.post(new ClipResultEvent(item, false));
    }
  }

  /**
   * Expects state to hold the clip as JSON. Matrix fields use MatrixTypeAdapter, and the flags 16,
   * 128 and 8 are the java.lang.reflect.Modifier values for final, transient and static.
   */
  private MediaItem restoreRecording(Bundle state) {
    String extend = state.getString(StringDecoder2.decode("", ""));

    GsonHelper gsonHelper = new GsonHelper();

    VideoClip clip =
        (VideoClip) gsonHelper.registerTypeAdapter(Matrix.class, new MatrixTypeAdapter())
            .excludeFieldsWithModifiers(16, 128, 8)
            .create()
            .fromJson(extend, new TypeToken<VideoClip>() {}.getType());

    MediaItem mediaItem = new MediaItem(clip);
    // The end time is taken from the duration before refresh, and the start time is set to 0 only
    // after refresh.
    mediaItem.setMode(7);
    mediaItem.setEndTime(mediaItem.getDuration());
    mediaItem.setScale(1.01F);
    mediaItem.refresh();
    mediaItem.setStartTime(0L);

    return mediaItem;
  }

  /**
   * Appends the recording's path, dimensions, start time and end time to msg; e may be null.
   */
  private void reportError(String msg, Throwable e) {
    String original = recording.getPath();
    Dimensions size = new Dimensions(recording.getWidth(), recording.getHeight());

    Logger3.logError(LOG_TAG,
        msg
            + StringDecoder2.decode("", "")
            + original
            + StringDecoder2.decode("", "")
            + size
            + StringDecoder2.decode("", "")
            + recording.getStartTime()
            + StringDecoder2.decode("", "")
            + recording.getEndTime(),
        e);
  }

  /**
   * Despite the name, this switches the host to content and fills the title, status and hint from
   * the error string resources; required is not read.
   */
  private void showProgress(long required) {
    String error = appContext.getString(StringIds2.error_title);

    host.showContent();
    host.setTitle(error);
    host.setStatus(appContext.getString(StringIds2.error_message));
    host.showHint(appContext.getString(StringIds2.error_button));
  }

  /**
   * Reads recording, so it must run after restoreRecording.
   */
  private void initScreen() {
    host.setRetryVisible(true);
    host.showToast(recording.getPath());
    host.setTitle(appContext.getString(StringIds2.processing_title));
  }

  @Override
  public String getTag() {
    return LOG_TAG;
  }

  @Override
  public void onCreateWithIntent(Intent i, Bundle s, Bundle pS) {
    // call super
    super.onCreateWithIntent(i, s, pS);

    // recording
    recording = restoreRecording(s);

    initScreen();

    // callback
    VideoPlaybackController.PlaybackCallback callback = new VideoPlaybackController.PlaybackCallback() {
      @Override
      public void onReady() {
        // onReady is handled as a cancellation: the event is posted with a null item and the host
        // is dismissed.
        handleResult(null, true);

        host.dismiss();

        reportError(StringDecoder2.decode("", ""), null);
      }

      @Override
      public void onError(Throwable error) {
        // show error-message
        host.showLoading();

        // log error
        reportError(StringDecoder2.decode("", ""), error);
      }

      @Override
      public void onProgress(float prog) {
        host.setProgress(prog);
      }

      // A finished result is logged, posted, and then the host is dismissed.
      @Override
      public void onInfoReady(MediaItem result) {
        // log
        reportError(StringDecoder2.decode("", ""), null);

        // result
        handleResult(result, false);

        // dismiss
        host.dismiss();
      }

      // A storage shortage leaves the host open on the error screen and logs the required amount.
      @Override
      public void onStorageShortage(long required) {
        showProgress(required);

        // log
        reportError(StringDecoder2.decode("", "") + required, null);
      }
    };

    // session-controller
    sessionController = new VideoPlaybackController(appContext, recording, callback);

    // log
    reportError(StringDecoder2.decode("", ""), null);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedState) {
    super.onRestoreInstanceState(savedState);
    // sessionController must already exist here, which onCreateWithIntent guarantees.
    sessionController.restoreState(savedState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    sessionController.saveState(outState);
  }

  /**
   * The flag goes to the controller's onPause, and the host is dismissed only when it is false.
   */
  public void handleCancel(boolean showProgress) {
    sessionController.onPause(showProgress);

    if (!showProgress) {
      host.dismiss();
    }

    Logger3.log(LOG_TAG, StringDecoder2.decode("", "") + showProgress);
  }

  public void stopRecording() {
    sessionController.resetPlayer();

    Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
  }
}
