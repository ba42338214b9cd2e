/*
 * Presenter logic for editing the selected image clip in a collage: flipping, rotating, zooming,
 * switching fit modes and keeping the selection across state saves. The collage comes from
 * graphicsManager, or is created and registered there, so later lookups share it. Edits on a
 * downsampled item reload it on a background scheduler and finish on the main scheduler, then
 * refresh the host. Mode 7 marks cropping, where the layout rect is rebuilt from the item's aspect
 * ratio.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

public abstract class BaseEditorPresenter<V extends Filter> extends BasePresenter<V> {

  private static final String TAG = StringDecoder2.decode("", "");

  DisposableSet disposables;
  CollageLayer editor;
  /**
   * Index of the selected item kept across state saves; -1 means none, and onCreateWithIntent
   * ignores any value outside 0 to getCount()-1.
   */
  int savedMode = -1;

  public BaseEditorPresenter(final V appGuiComponent) {
    super(appGuiComponent);
    initDocument();
    this.disposables = new DisposableSet();
  }

  private static void logError(Throwable throwable) {
    Logger3.error(TAG, StringDecoder2.decode("", ""), throwable);
  }

  private static void logImageError(Throwable throwable) {
    Logger3.error(TAG, StringDecoder2.decode("", ""), throwable);
  }

  private static void notifyFalse(ResultCallback4<Boolean> resultCallback) {
    resultCallback.accept(Boolean.FALSE);
  }

  private static void notifyFalseImage(ResultCallback4<Boolean> resultCallback) {
    resultCallback.accept(Boolean.FALSE);
  }

  private static void notifyTrue(ResultCallback4<Boolean> resultCallback, Callback callback) {
    resultCallback.accept(Boolean.TRUE);
  }

  private static void notifyTrueImage(ResultCallback4<Boolean> resultCallback, Callback callback) {
    resultCallback.accept(Boolean.TRUE);
  }

  private void onSaveImageResult(ResultCallback4<Boolean> resultCallback, Boolean scalable) {
    resultCallback.accept(scalable);
    ((Filter) this.host).refresh();
  }

  private void onSaveResult(ResultCallback4<Boolean> resultCallback, Boolean scalable) {
    resultCallback.accept(scalable);
    ((Filter) this.host).refresh();
  }

  private void refreshAfterAction(Boolean result) {
    editor.refreshLayout();
  }

  private void onRotateDone(ClipImageItem currentItem, Boolean result) {
    fitImageToScreen(currentItem);
    editor.refreshLayout();
  }

  /**
   * Acts only with exactly one item in crop mode: reapplies the current mode, then lays out a rect
   * matching the item's shape. A 90 or 270 degree turn swaps the ratio, so a 1920x1080 image
   * rotated by 90 gives 1080/1920 = 0.5625 instead of 1.78.
   */
  private void fitImageToScreen(BitmapItem currentItem) {
    if (editor.getCount() == 1 && isCropping()) {
      editor.saveState();
      setMode(this.editor.getCurrentMode());
      float rotation = currentItem.getRotation() % 180;

      float ratio = (rotation != 0 ? (float) currentItem.getOriginalHeight() / currentItem.getOriginalWidth()
          : (float) currentItem.getOriginalWidth() / currentItem.getOriginalHeight());

      Rect rect = analytics.computeRect(ratio);
      rotationHelper.updateLayout(rect, true);
    }
  }


  private static Boolean canSave(CollageLayer editor) {
    return editor.applyChanges();
  }

  private static Boolean canSaveImage(BitmapItem imageItem) {
    return imageItem.reloadSampled();
  }

  @Override
  protected RecordController createPresenter(String videoUri) {
    return null;
  }

  /**
   * Runs in the constructor, so editor is non-null before any other method uses it.
   */
  private void initDocument() {
    this.editor = graphicsManager.getCollage();
    if (this.editor == null) {
      this.editor = new CollageLayer(appContext);
      graphicsManager.setCollage(this.editor);
    }
  }

  public boolean isBusy() {
    return false;
  }

  void applyCropRect(Rect rect) {
    if (rect == null) {
      Logger3.debug(this.getTag(), StringDecoder2.decode("", ""));
      return;
    }
    rotationHelper.updateLayout(rect, true);
    ((Filter) this.host).refresh();
  }

  public void flipHorizontal(ResultCallback4<Boolean> resultCallback) {
    ClipImageItem imageItem = this.editor.getSelectedItem();
    if (imageItem == null) {
      return;
    }
    // The centre is taken before mirroring so the flip happens about the item's original centre.
    RectF beforeRect = imageItem.getBounds();
    imageItem.postScale(-1.0F, 1.0F);
    imageItem.flipHorizontal(beforeRect.centerX(), beforeRect.centerY());
    // A downsampled item is reloaded off the main thread before the layout refresh; otherwise the
    // refresh happens at once.
    if (imageItem.isDownsampled()) {
      checkSavableAsync(imageItem, resultCallback, this::refreshAfterAction);
    } else {
      editor.refreshLayout();
      ((Filter) this.host).refresh();
    }

  }

  public void rotateRight() {
    ClipImageItem imageItem = this.editor.getSelectedItem();
    if (imageItem == null) {
      return;
    }
    // State is saved before the 90 degree turn, and fitImageToScreen then reshapes the crop rect
    // for the new orientation.
    imageItem.saveState();
    imageItem.rotateBy(90F);
    fitImageToScreen(imageItem);
    editor.refreshLayout();
    ((Filter) this.host).refresh();
  }

  public void rotateRightAnimated(ResultCallback4<Boolean> resultCallback) {
    ClipImageItem imageItem = this.editor.getSelectedItem();
    if (imageItem == null) {
      return;
    }
    imageItem.saveState();
    imageItem.rotateBy(90F);
    if (imageItem.isDownsampled()) {
      // Fitting waits until the reload completes, so it works on the reloaded item.
      checkSavableAsync(imageItem, resultCallback, (r) -> onRotateDone(imageItem, r));
    } else {
      fitImageToScreen(imageItem);
      editor.refreshLayout();
      ((Filter) this.host).refresh();
    }
  }

  /**
   * Uses the clip's crop ratio only when crop ratios are enabled, the collage is in crop mode and
   * the clip has a ratio; otherwise the canvas ratio preference.
   */
  float getViewportScale() {
    if (ItemUtils.isCropRatioEnabled(appContext) && isCropMode()) {
      ClipImageItem selectedClip = graphicsManager.getSelectedClip();
      if (ItemUtils.hasCropRatio(selectedClip)) {
        return ItemUtils.getCropRatio(selectedClip);
      }
    }
    return AppPreferences.getCanvasRatio(appContext);
  }

  // Mode 7 is the crop mode.
  boolean isCropMode() {
    // Looks the collage up again through graphicsManager, whereas isCropping reads the cached
    // editor field.
    CollageLayer editor = graphicsManager.getCollage();
    return editor != null && editor.getCurrentMode() == 7;
  }

  boolean isCropping() {
    return editor != null && editor.getCurrentMode() == 7;
  }

  @Override
  public void onCreateWithIntent(Intent intent, Bundle savedInstanceState,
      Bundle persistentState) {
    super.onCreateWithIntent(intent, savedInstanceState, persistentState);
    // The bounds check keeps selectItemAt within the collage's items after savedMode is restored.
    if (savedMode >= 0 && savedMode < editor.getCount()) {
      addGraphicItem(editor);
      editor.selectItemAt(savedMode);
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    savedMode = savedInstanceState.getInt(StringDecoder2.decode("", ""), -1);
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {

    super.onSaveInstanceState(bundle);
    GraphicItem imageItem = this.editor.getSelectedItem();
    // savedMode changes only when the selected item is aspect-locked; otherwise the previous
    // index, or -1, is written.
    if (imageItem != null && imageItem.isAspectLocked()) {
      savedMode = editor.getSelectedIndex();
    }

    bundle.putInt(StringDecoder2.decode("", ""), savedMode);
    Logger3.debug(TAG, StringDecoder2.decode("", "") + savedMode);
  }


  /**
   * Scales the selected item about its centre, moving fit mode 7 to 1 first. With updateScale in
   * fit mode 2, zoom is a target ratio: zoom 2 at ratio 1.5 scales by 1.33. Without updateScale,
   * zoom is divided by relativeScale/minScale: 3 over 1.5 gives 2, so zoom 2 scales by 1.
   */
  public void applyZoom(float zoom, boolean updateScale) {
    ClipImageItem imageItem = this.editor.getSelectedItem();
    if (imageItem == null) {
      return;
    }
    if (7 == imageItem.getFitMode()) {
      imageItem.setFitMode(1);
    }
    float aspectScale;
    if (updateScale) {
      imageItem.refreshPoints();
      aspectScale = 1;
    } else {
      aspectScale = (float) (imageItem.getRelativeScale() / imageItem.computeMinScale());
    }

    if ((imageItem.getFitMode() == 2) && updateScale) {
      float deltaScale = zoom / imageItem.getScaleRatio();
      imageItem.scaleBy(deltaScale / aspectScale, imageItem.getCenterX(), imageItem.getCenterY());
    } else {
      float deltaScale = zoom;
      imageItem.scaleBy(deltaScale / aspectScale, imageItem.getCenterX(), imageItem.getCenterY());
    }
    Preferences.setZoomChanged(appContext, true);
    ((Filter) this.host).refresh();
  }


  /**
   * Runs applyChanges on a background scheduler and delivers on the main one. resultCallback gets
   * TRUE on subscribe and FALSE on completion; onResult gets the applyChanges result, then the
   * host refreshes. Errors are only logged.
   */
  void loadSavableAsync(CollageLayer editor, ResultCallback4<Boolean> resultCallback, ResultCallback4<Boolean> onResult) {
    TaskChain.fromCallable(() -> canSave(editor))
        .subscribeOn(BackgroundScheduler.get())
        .observeOn(MainScheduler.get())
        .doOnSubscribe(callback -> notifyTrue(resultCallback, callback))
        .subscribe(result -> this.onSaveResult(onResult, result),
            BaseEditorPresenter::logError,
            () -> notifyFalse(resultCallback));
  }

  /**
   * Same sequence as loadSavableAsync, but the background step reloads the item's sampled bitmap.
   */
  void checkSavableAsync(BitmapItem imageItem, ResultCallback4<Boolean> resultCallback, ResultCallback4<Boolean> onResult) {
    TaskChain.fromCallable(() -> canSaveImage(imageItem))
        .subscribeOn(BackgroundScheduler.get())
        .observeOn(MainScheduler.get())
        .doOnSubscribe(callback -> notifyTrueImage(resultCallback, callback))
        .subscribe(
            result -> this.onSaveImageResult(onResult, result),
            BaseEditorPresenter::logImageError,
            () -> notifyFalseImage(resultCallback));
  }

  /**
   * Mode 7 first zeroes the collage border and resets scale3 to 1; then the item takes the mode,
   * its points are recomputed, the layout refreshed and the change flagged.
   */
  void setMode(int mode) {
    ClipImageItem imageItem = (ClipImageItem) this.editor.getSelectedItem();
    if (imageItem == null) {
      return;
    }
    if (7 == mode) {
      editor.setBorderSize(0);
      editor.setScale3(1.0F);
    }
    imageItem.setFitMode(mode);
    imageItem.refreshPoints();
    editor.refreshLayout();
    Preferences.setFitModeChanged(appContext, true);
    ((Filter) this.host).refresh();
  }

  /**
   * Also persists the mode and rebuilds the layout rect: crop mode uses the item's crop ratio,
   * mode 1 clears the frame offset and uses the canvas ratio, any other mode uses 1.
   */
  public void selectMode(int mode) {
    this.setMode(mode);
    AppPreferences.saveFitMode(appContext, mode);
    float ratio;
    if (mode == 7) {
      ratio = ItemUtils.getCropRatio(editor.getSelectedItem());
    } else if (mode == 1) {
      editor.setFrameOffset(0.0F);
      ratio = AppPreferences.getCanvasRatio(appContext);
    } else {
      ratio = 1;
    }
    Rect rect = analytics.computeRect(ratio);
    rotationHelper.updateLayout(rect, true);
  }

}
