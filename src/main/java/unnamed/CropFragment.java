/*
 * Runs the crop screen for the current clip. On creation it snapshots the clip's crop settings,
 * its edit state and the timeline's base zoom and scale. It then clears the clip's effect params,
 * sizes the preview to the clip's aspect ratio and sends the crop rectangle and ratio choice to
 * the view. rotate turns the clip and redraws in the same way. isGestureEnabled commits the crop
 * taken from the view, and hasOverlay puts the snapshot back; both unregister from the render
 * service and both need editState set first. The snapshots travel through the saved-state Bundle
 * as JSON.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

/**
 * Presenter that edits the crop settings of the current clip.
 */
public class CropFragment extends BasePlaybackPresenter<CropView> implements ServiceManager.Listener {

  private static final String logTag8 = StringDecoder2.decode("", "");
  /**
   * Crop choices loaded on creation; the view's selection is a position in this list, found by
   * indexOfRatio.
   */
  private List<CropOption> aspectRatios;
  /**
   * Crop values, filter and mode are read from the clip on creation and written into editState by
   * applyCropSettings when the crop is committed.
   */
  private int[] cropValues;
  private String cropFilter;
  private int cropMode;
  /**
   * The timeline's getScale value at entry; it is restored on discard, and on commit unless the
   * crop applies to all clips.
   */
  private double initialAngle;
  /**
   * The timeline's base zoom at entry; it is restored on discard and used as the commit zoom
   * unless the crop applies to all clips.
   */
  private double initialScale;

  //original Settings before crop
  private CropSettings originalSettings;

  //current Settings
  private CropSettings currentSettings;

  /**
   * The clip's state from copyState at entry; both exit paths write it back onto the clip.
   */
  private MediaItem editState;

  public CropFragment(CropView view) {
    super(view);
    serviceManager.addListener(this);
  }

  /**
   * Returns 0 both when nothing is cropped and when no option has the current ratio, so either
   * case selects the first option.
   */
  private int findRatioIndex() {
    if (currentSettings != null &&  currentSettings.isCropped()) {
      return indexOfRatio(aspectRatios,  currentSettings.getRatio());
    }

    return 0;
  }


  private Rect toPixelRect(float scale) {
    return serviceManager.getPreviewRect(scale);
  }

  private int getAspectValue(int ratioIndex) {
    CropOption aspectRatioInfo   = null;

    if ( currentSettings != null) {
      aspectRatioInfo  = host.getAspectRatioAt(ratioIndex);
    }

    if (aspectRatioInfo != null) {
      return aspectRatioInfo.getRatio();
    }

    return 1;
  }

  private RectF getCropRect(int videoWidth, int videoHeight) {
    if ( currentSettings != null) {
      return  currentSettings.getCropRect(videoWidth, videoHeight);
    }

    return null;
  }

  /**
   * Returns 7 only when the snapshot's rotation type is 7, otherwise 1; on commit the result
   * becomes the clip's aspect mode and gates the apply-to-all branch.
   */
  private int getRotationMode() {
    if (editState.getRotationType() != 7) {
      return 1;
    }
    return 7;
  }

  @Override
  protected int getActionType() {
    return ActionType.CROP;
  }

  @Override
  public String getTag() {
    return logTag8;
  }

  @Override
  public void onCreateWithIntent(Intent intent, Bundle bundle,
      Bundle savedInstanceState) {
    super.onCreateWithIntent(intent, bundle, savedInstanceState);
    player.setAutoStart(false);
    aspectRatios = CropOption.loadCropItems(appContext);

    MediaItem mediaSource = getCurrentItem();

    if (mediaSource == null) {
      return;
    }

    // Snapshots only on first creation; otherwise the snapshot fields are filled from the Bundle
    // by onRestoreInstanceState.
    if (savedInstanceState == null) {
      saveInitialState(mediaSource);
    }

    cropValues = mediaSource.getCropValues();
    cropFilter = mediaSource.getCropFilter();
    cropMode = mediaSource.getCropMode();

    // The clip gets a fresh CropSettings while it is edited; the earlier crop remains in
    // originalSettings and currentSettings.
    mediaSource.setEffectParams(new CropSettings());

    switchToClip(clipManager.indexOfItem(mediaSource));
    // Must run before updateCropView, which reads the base zoom that applyInitialState sets.
    applyInitialState(mediaSource);
    updateCropView();
  }

  private float getAspectRatio(MediaItem mediaSource) {

    float ratio;

    // Width over height, swapped for 90 or 270 degrees; for example, 1920x1080 gives about 1.78
    // unrotated and 0.5625 at 90 degrees.
    if (mediaSource.getRotationDegrees() % 180 == 0) {
      ratio = mediaSource.getWidth() / (float) mediaSource.getHeight();
    } else {
      ratio = mediaSource.getHeight() / (float) mediaSource.getWidth();
    }

    return ratio;
  }

  private void applyCropSettings() {
    editState.setCropValues(cropValues);
    editState.setCropFilter(cropFilter);
    editState.setCropMode(cropMode);
  }

  private void applyInitialState(MediaItem mediaSource) {
    if (mediaSource == null) {
      Logger.log(logTag8,
          StringDecoder2.decode("",
              ""));
      return;
    }

    mediaSource.setAspectMode(7);
    float aspectRatio = getAspectRatio(mediaSource);
    clipManager.setBaseZoom(aspectRatio);
    clipManager.setScale(aspectRatio);

    applyCropRatio(aspectRatio);
    player.reset();
  }

  private void updateCropView() {
    // The preview rectangle at the base zoom gives the pixel size in which the crop rectangle is
    // computed and drawn.
    Rect cropRect = toPixelRect((float) clipManager.getBaseZoom());
    int aspectRatioIndex = findRatioIndex();
    int aspectValue = getAspectValue(aspectRatioIndex);
    RectF cropRectF = getCropRect(cropRect.width(), cropRect.height());
    host.setCropRect(cropRectF, aspectValue, cropRect.width(),
        cropRect.height());
    host.setSelectedRatio(aspectRatioIndex);
    host.scrollToRatio(aspectRatioIndex);
  }

  private void saveInitialState(MediaItem mediaSource) {
    try {
      // Two separate clones, so edits to currentSettings never reach originalSettings; if cloning
      // throws, the error is only printed and the fields keep what they already had.
      originalSettings = (CropSettings) mediaSource.getCropSettings().clone();
      currentSettings = (CropSettings) mediaSource.getCropSettings().clone();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    editState = mediaSource.copyState();
    initialScale = clipManager.getBaseZoom();

    initialAngle = clipManager.getScale();
  }


  @Override
  protected boolean isSameSegment(VideoClip newClip, VideoClip savedClip) {
    MediaItem newState = (MediaItem) newClip;
    MediaItem savedState = (MediaItem) savedClip;
    if (newState == null || savedState == null) {
      return false;
    }
    if (newState.getCropSettings() == null && savedState.getCropSettings() == null) {
      return true;
    }

    if (newState.getCropSettings() == null && savedState.getCropSettings() != null) {
      return false;
    }

    if (newState.getCropSettings() != null && savedState.getCropSettings() == null) {
      return false;
    }

    return Objects.equals(newState.getCropSettings(), savedState.getCropSettings());
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    initialScale = savedInstanceState.getDouble(
        StringDecoder2.decode("",
            ""));
    initialAngle = savedInstanceState.getDouble(
        StringDecoder2.decode("",
            ""));

    String json;
    JsonParser json2;
    json2 = new JsonParser();

    json = savedInstanceState.getString(
        StringDecoder2.decode("",
            ""));

    // Missing or empty JSON leaves the field unchanged, and a parse error is only printed, so each
    // snapshot field is restored independently of the others.
    if (!TextUtils.isEmpty(json)) {
      try {
        originalSettings = json2.fromJson(json,
            CropSettings.class);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    json = savedInstanceState.getString(
        StringDecoder2.decode("",
            ""));

    if (!TextUtils.isEmpty(json)) {
      try {
        currentSettings = json2.fromJson(json,
            CropSettings.class);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    json = savedInstanceState.getString(
        StringDecoder2.decode("",
            ""));

    if (!TextUtils.isEmpty(json)) {
      try {
        editState = json2.fromJson(json,
            MediaItem.class);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putDouble(
        StringDecoder2.decode("",
            ""),
        initialScale);
    outState.putDouble(
        StringDecoder2.decode("",
            ""),
        initialAngle);

    JsonParser json;
    json = new JsonParser();

    if (originalSettings != null) {
      outState.putString(
          StringDecoder2.decode("",
              ""),
          json.toJson(originalSettings));
    }

    // Refreshed from the view before saving, so a restore brings back the user's edits rather than
    // the entry values.
    currentSettings = host.getCropSettings();

    if ( currentSettings != null) {
      outState.putString(
          StringDecoder2.decode("",
              ""),
          json.toJson(currentSettings));
    }

    if (editState != null) {
      outState.putString(
          StringDecoder2.decode("",
              ""),
          json.toJson(editState));
    }
  }

  @Override
  public void updatePlayerState() {
    super.updatePlayerState();
    if (player.getState() == 3) {
      host.setPlayIcon(DrawableIds4.PAUSE_ICON);
    }
  }


  /**
   * The unit size is the shorter side of the preview at ratio 1; for example, a 1080x1920 area
   * gives 1080. The preview at scale sets the layout and surface size before the item's ratio and
   * matrix are updated.
   */
  public void applyZoom(MediaItem mediaSource, float scale) {
    Rect videoRect = serviceManager.getPreviewRect(scale);
    Rect playbackRect = serviceManager
        .getPreviewRect(1F);
    int unitMarkingSize = Math
        .min(playbackRect.width(), playbackRect.height());
    rotationHelper.updateLayout(videoRect, true);
    resizeSurface(
        unitMarkingSize, videoRect.width(), videoRect.height());
    mediaSource.setRatio(scale);
    mediaSource.updateMatrix();
  }

  @Override
  void applyCropRatio(float ratio) {
    MediaItem mediaSource = getCurrentItem();
    Rect videoRect = serviceManager.getPreviewRect(ratio);
    Rect playbackRect = serviceManager.getPreviewRect(1F);
    int unitMarkingSize = Math.min(playbackRect.width(), playbackRect.height());
    rotationHelper.updateLayout(videoRect, true);
    resizeSurface(unitMarkingSize, videoRect.width(), videoRect.height());
    mediaSource.setRatio(ratio);
    mediaSource.updateMatrix();
  }

  /**
   * true resizes every timeline item to baseZoom; false resizes only the current item.
   */
  private void applyZoomToAll(float baseZoom, boolean updateTimeline) {
    if (updateTimeline) {
      for (MediaItem mediaItem : clipManager.getItems()) {
        applyZoom(mediaItem, baseZoom);
      }
    } else {
      applyZoom(getCurrentItem(), baseZoom);
    }
  }

  /**
   * The crop view's pixel sizes depend on the render area, so any size change redraws it.
   */
  @Override
  public void onRenderSizeChanged(ServiceManager manager, int renderWidth,
      int renderHeight) {
    updateCropView();
  }


  public void togglePlayback() {
    // State 3 pauses, states 2 and 4 start, and any other state does nothing; the icon then
    // follows the state read again afterwards.
    int state = player.getState();

    if (state == 3) {
      player.pause();
    }

    if (state == 2 || state == 4) {
      player.start();
    }

    if (player.getState() == 3) {
      host.setPlayIcon(DrawableIds4.PAUSE_ICON);
    } else if (player.getState() == 2) {
      host.setPlayIcon(DrawableIds4.PLAY_ICON);
    } else if (player.getState() == 4) {
      host.setPlayIcon(DrawableIds4.PLAY_ICON);
    }
  }

  @Override
  public void onFrame(int playbackState, int rotation, int isFlipVertical,
      int isFlipHorizontal) {
    super.onFrame(playbackState, rotation, isFlipVertical, isFlipHorizontal);

    switch (playbackState) {
      case 3:
        host.setPlayIcon(DrawableIds4.PAUSE_ICON);
        break;
      case 2:
        host.setPlayIcon(DrawableIds4.PLAY_ICON);
        break;
      case 4:
        host.setPlayIcon(DrawableIds4.PLAY_ICON);
        break;
    }
  }

  /**
   * Discards the edit: it restores the entry base zoom, scale and clip state without reading the
   * view's crop, and returns true even when there is no current item.
   */
  @Override
  public boolean hasOverlay() {
    DebugLog2.log(
        StringDecoder2.decode("",
            ""));
    serviceManager.removeListener(this);

    MediaItem editItem = getCurrentItem();

    if (editItem != null) {
      clipManager.setBaseZoom( initialScale );
      clipManager.setScale(initialAngle);

      editItem.restoreState(editState);
    }

    return true;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    selectClip(getCurrentIndex());
    serviceManager.removeListener(this);
    eventBus.post(new EditExitEvent());
    host.release();
  }


  /**
   * Commits the edit; with no current item it only unregisters and returns false.
   */
  @Override
  public boolean isGestureEnabled() {
    serviceManager.removeListener(this);
    MediaItem editItem = getCurrentItem();

    if (editItem == null) {
      return false;
    }

    // Must come before restoreState below, because it writes the entry crop values into editState,
    // which is what the clip gets back.
    applyCropSettings();

    CropSettings cropSettings = host.getCropSettings();

    if (cropSettings == null) {
      cropSettings = new CropSettings();
    }

    int renderRotation = getRotationMode();

    // In rotation mode 7 with applyMode 0, the timeline scale becomes the crop ratio over the clip
    // size, with width and height swapped for a quarter-turn rotation; otherwise the entry scale
    // is put back.
    if (renderRotation == 7 && applyMode == 0) {

      float cropAngle = cropSettings
          .calculateRatio(editItem.getWidth(), editItem.getHeight());

      if (editItem.getRotationDegrees() % 180 != 0) {
        cropAngle = cropSettings
            .calculateRatio(editItem.getHeight(), editItem.getWidth());
      }
      clipManager.setScale(cropAngle);

    } else {
      clipManager.setScale(initialAngle);

    }


    float mediaScale = (float) initialScale;

    // The snapshot is restored first, so the rotation matrix, crop settings and aspect mode
    // written afterwards override anything restoreState sets.
    editItem.restoreState(editState);
    MatrixUtils.setIdentity(editItem.getRotationMatrix());
    editItem.setEffectParams(cropSettings);

    editItem.setAspectMode(renderRotation);

    boolean applyToAllClips = false;

    // In the apply-to-all case the new timeline scale becomes the base zoom for every clip;
    // otherwise the entry base zoom is applied to the current clip only.
    if (applyMode == 0 && renderRotation == 7) {
      applyToAllClips = true;
      mediaScale = (float) clipManager.getScale();
    }

    clipManager.setBaseZoom(mediaScale);

    applyZoomToAll(mediaScale, applyToAllClips);
    player.reset();
    host.removeFragment(com.milelia.screenrecorder.video.fragment.video.VideoCropFragment.class);

    return true;
  }


  /** Turns the clip being cropped a quarter turn and shows it again. */
  public void rotate() {
    MediaItem item = getCurrentItem();
    if (item == null) {
      return;
    }
    // Adds a quarter turn and wraps with modulo, so 270 becomes 0; the new ratio sets the base
    // zoom before updateCropView reads it.
    item.setRotation((item.getRotationDegrees() + 90) % 360);
    float ratio = getAspectRatio(item);
    clipManager.setBaseZoom(ratio);
    applyCropRatio(ratio);
    updateCropView();
    player.reset();
  }

  // The names this presenter gives its base's members (join): the render area (ServiceManager), the
  // clip list (TrackTimeline), and the "apply to all clips" mode of the crop (0: all).
  private final ServiceManager serviceManager = analytics;
  private final TrackTimeline clipManager = timeline;
  private int applyMode;

  /**
   * Returns the first option with a matching ratio; a null list and a failed search both give 0.
   */
  private static int indexOfRatio(List<CropOption> options, int ratio) {
    if (options != null) {
      for (int i = 0; i < options.size(); i++) {
        if (options.get(i).getRatio() == ratio) {
          return i;
        }
      }
    }
    return 0;
  }

  /** Sizes the items' layer and the preview to the cropped frame. */
  private void resizeSurface(int unitSize, int width, int height) {
    updateItemSettings(unitSize, width, height);
    eventBus.post(new VideoSizeEvent(width, height));
  }
}
