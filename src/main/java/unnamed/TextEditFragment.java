/*
 * Runs a text-editing session for one text item on a video timeline. When created it pauses the
 * player, finds or creates the item, takes a clone as a snapshot and binds an EditText whose
 * watcher copies typing into the item. The session ends on one of two paths: isGestureEnabled
 * keeps the edit (saves style preferences, logs style events, applies the pending timing and
 * commits time and transform changes), while hasOverlay restores style, settings and state from
 * the snapshot. In both, items left without content are removed and the one-shot pendingAction
 * runs. The item index and the JSON-serialized snapshot survive instance-state saving, and
 * hasSegmentChanged compares the live item with the snapshot.
 */
package unnamed;

import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;
import com.milelia.screenrecorder.video.fragment.video.TimelineEditFragment2;
import com.milelia.screenrecorder.video.fragment.video.VideoInputFragment;

import java.util.Arrays;
import java.util.List;

public class TextEditFragment extends TimelinePresenter<VideoInputView> {
   /**
    * Returned by getTag.
    */
   private static final String TAG = StringDecoder2.decode("", "");
   /**
    * The item under edit; taken from the graphics manager in onCreateWithIntent.
    */
   private TextItem currentItem3;
   /**
    * Snapshot of the item before editing, taken by clone or rebuilt from JSON; the cancel path
    * restores from it and hasSegmentChanged and commitItemChanges compare against it.
    */
   private TextItem originalItem;
   private JsonParser gson;
   /**
    * Stays -1 until an item is selected or restored; getOrCreateTextItem falls back to the
    * manager's text item when this index holds no TextItem.
    */
   private int itemIndex = -1;
   private EditText textInput;
   /**
    * Runs at most once: runPendingAction runs it and clears it, and from then on both loadTextItem
    * variants do nothing.
    */
   private Runnable pendingAction = () -> TextEditFragment.this.showTextPanel();
   /**
    * Despite its name this holds the item's duration, copied in saveTimeRange and applied again in
    * commitSavedTimes.
    */
   private long savedEndTime;
   private long savedStartTime;
   /**
    * Start time read from the arguments; new items and the pending timing both start here.
    */
   private long baseTime;
   /**
    * Set only when getOrCreateTextItem had to build a new item; cleared after running once.
    */
   private TextTimeRunnable pendingTimeUpdate;

   private final TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
         TextItem item = TextEditFragment.this.graphicsManager.getTextItem();
         // Once the field is emptied the item goes back to placeholder mode with its default text;
         // typing again turns that off.
         if (editable != null && TextEditFragment.this.textInput != null) {
            if (!ItemUtils.isWatermarkItem(item)) {
               return;
            }

            TextEditFragment.this.updateTextItem(true, editable.length() <= 0);
         }

      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
         TextItem item = TextEditFragment.this.graphicsManager.getTextItem();
         // Each keystroke is copied into the item and its layout rebuilt at once so the preview
         // follows the typing.
         if (ItemUtils.isWatermarkItem(item)) {
            item.setText(text.toString());
            item.updateTextLayout();
            ((VideoInputView)TextEditFragment.this.editorRouter).requestRender();
         }

      }
   };

   public TextEditFragment(VideoInputView view) {
      super(view);
   }

   private boolean isVideoFragmentAbsent() {
      return !this.editorRouter.isFragmentShowing(VideoInputFragment.class);
   }

   // Duration from the given start to the end of the clip, capped at the default item duration.
   private long clampToDuration(long startTime) {
      // The result never exceeds the time left in the clip; when startTime is past the end the
      // difference is negative and the result is 0.
      return Math.max(0L, Math.min(ItemDurations.defaultDuration(), this.clipManager.getTotalDuration() - startTime));
   }

   /**
    * With empty true the item shows its default text in placeholder mode; otherwise it keeps its
    * current text. Bounds are refreshed after the layout so the frame fits the new text.
    */
   private void updateTextItem(boolean editing, boolean empty) {
      final TextItem item = this.graphicsManager.getTextItem();
      if (ItemUtils.isWatermarkItem(item)) {
         item.setPlaceholderMode(empty);
         item.setEditingMode(editing);
         String text;
         if (empty) {
            text = item.getDefaultText(this.appContext);
         } else {
            text = item.getText();
         }

         item.setText(text);
         item.setTextColor(empty && item.getTextColor() == -1 ? -1 : item.getTextColor());
         item.updateTextLayout();
         item.refreshBounds();
         this.editorRouter.requestRender();
      }
   }

   /**
    * Returns false when the item had no content and was removed; a kept item gets its frame shown
    * again, which onCreateWithIntent hid. The dispatcher is switched off around the removal, the
    * same pattern as the add in getOrCreateTextItem.
    */
   private boolean removeEmptyItem() {
      TextItem item = this.graphicsManager.getTextItem();
      boolean hasContent = ItemUtils.hasContent(this.appContext, item);
      boolean kept = true;
      if (!hasContent) {
         ActionDispatcher2.getInstance().setEnabled(false);
         this.graphicsManager.removeItem(item);
         ActionDispatcher2.getInstance().setEnabled(true);
         kept = false;
      } else {
         item.setFrameVisible(true);
      }

      this.editorRouter.requestRender();
      return kept;
   }

   /**
    * Looks first at the given index, then at the manager's text item, and only builds a new item
    * when both give nothing. Either way the item is selected and itemIndex updated, so a later
    * call finds the same item.
    */
   private TextItem getOrCreateTextItem(Context context, int index) {
      GraphicItem graphicItem = this.graphicsManager.getItem(index);
      TextItem item;
      if (graphicItem instanceof TextItem) {
         item = (TextItem)graphicItem;
      } else {
         item = this.graphicsManager.getTextItem();
      }

      if (item == null) {
         // The new item takes the preview size, or the crop rectangle when the preview has no area
         // yet.
         Size2 size = this.getDefaultSize();
         item = new TextItem(context);
         item.setName(this.appContext.getString(StringRes.textLabel));
         item.setText(item.getDefaultText(context));
         item.setPlaceholderMode(true);
         item.setLayoutWidth(size.getWidth());
         item.setLayoutHeight(size.getHeight());
         item.setCanvasRatio((float) this.timeline.getBaseZoom());
         item.initLayout();
         item.refreshFromContext(); // the new text's default look, laid out in the middle (its layout was never built)
         long startTime = this.baseTime;
         // The new item starts at baseTime and lasts until the clip ends, up to the default
         // duration.
         TimeRangeHelper.applyTimeRange(item, startTime, 0L, this.clampToDuration(startTime));
         // Scaling about the item's own center keeps it in place while fitting its text bounds.
         item.scaleAbout((new ScaleCalculator()).calculate(item.getTextBounds(), (float)item.getScale()), item.getCenter().x, item.getCenter().y);
         ActionDispatcher2.getInstance().setEnabled(false);
         this.graphicsManager.addItem(item);
         ActionDispatcher2.getInstance().setEnabled(true);
         // Its time range is fitted again when the edit is confirmed, in runPendingTiming.
         this.pendingTimeUpdate = new TextTimeRunnable(item);
      }

      this.graphicsManager.selectItem(item);
      this.itemIndex = this.graphicsManager.indexOf(item);
      return item;
   }

   private void runPendingTiming() {
      TextTimeRunnable timeUpdate = this.pendingTimeUpdate;
      if (timeUpdate != null) {
         timeUpdate.run();
         this.pendingTimeUpdate = null;
      }

   }

   private void runPendingAction() {
      Runnable action = this.pendingAction;
      if (action != null) {
         action.run();
         this.pendingAction = null;
      }

   }

   /**
    * Falls back to 0 when there are no arguments or the key is missing.
    */
   private long readStartTime(Bundle args) {
      long startTime;
      if (args != null) {
         startTime = args.getLong(StringDecoder2.decode("", ""), 0L);
      } else {
         startTime = 0L;
      }

      return startTime;
   }

   private Size2 getDefaultSize() {
      Rect previewRect = Bounds.previewRect;
      Rect rect = previewRect;
      if (this.isEmptyRect(previewRect)) {
         rect = this.getCropRect();
      }

      return new Size2(rect.width(), rect.height());
   }

   /**
    * A zero width or height counts as empty, as do negative ones.
    */
   private boolean isEmptyRect(Rect rect) {
      boolean empty;
      if (rect.width() > 0 && rect.height() > 0) {
         empty = false;
      } else {
         empty = true;
      }

      return empty;
   }

   /**
    * Built once and reused by onSaveInstanceState and onRestoreInstanceState; the Matrix adapter
    * lets the item's matrices go through JSON.
    */
   private void ensureGson() {
      if (this.gson == null) {
         this.gson = (new GsonHelper()).registerTypeAdapter(Matrix.class, new MatrixTypeAdapter()).excludeFieldsWithModifiers(16, 128, 8).create();
      }

   }

   private void showTextPanel() {
      // A timeline editor already open is removed first, and a new one is opened only when the
      // video input fragment is not showing.
      if (this.editorRouter.isFragmentShowing(TimelineEditFragment2.class)) {
         this.editorRouter.removeFragment(TimelineEditFragment2.class);
      }

      if (this.isVideoFragmentAbsent()) {
         Bundle args = BundleBuilder.create().putBoolean(StringDecoder2.decode("", ""), true).putBoolean(StringDecoder2.decode("", ""), false).putBoolean(StringDecoder2.decode("", ""), false).putBoolean(StringDecoder2.decode("", ""), false).putBoolean(StringDecoder2.decode("", ""), true).getBundle();
         this.editorRouter.openTimelineEdit(args);
      }

   }

   /**
    * Scale falls into at most one of the half-open buckets (0,1] to (4,5]; for example 2.0 matches
    * only (1,2], and a scale above 5 logs no bucket. The alignment event is logged every time,
    * with the alignment's name appended.
    */
   private void logAlignmentEvents(TextItem item) {
      TemplateBuilder style = item.getTextStyle();
      Layout.Alignment alignment = item.getAlignment();
      double scale = item.getScale();
      if (scale > 0.0D && scale <= 1.0D) {
         LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
      }

      if (scale > 1.0D && scale <= 2.0D) {
         LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
      }

      if (scale > 2.0D && scale <= 3.0D) {
         LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
      }

      if (scale > 3.0D && scale <= 4.0D) {
         LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
      }

      if (scale > 4.0D && scale <= 5.0D) {
         LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
      }

      if (style.getLetterSpacing() != 0.0F) {
         LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
      }

      if (style.getLineSpacing() != 1.0F) {
         LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
      }

      LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + alignment.name());
   }

   /**
    * Each style property that differs from the checked value logs its own event, so one call can
    * log several; nothing is logged without an item or style.
    */
   private void logTextChangeEvents(TextItem item) {
      if (item != null) {
         TemplateBuilder style = item.getTextStyle();
         if (style != null) {
            if (!Arrays.equals(new int[]{-1, -1}, style.getTextColors())) {
               LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

            if (style.getShadowRadius() != 0.0F) {
               LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

            if (style.getOffsetX() != 0.0F || style.getOffsetY() != 0.0F) {
               LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

            if (style.getBorderColor() != -1) {
               LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

            if (style.getAlpha() != 255) {
               LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

            if (!StringDecoder2.decode("", "").equals(item.getFontName())) {
               LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

            if (item.getSettings() != null && item.getSettings().isEnabled()) {
               LogUtils2.logEvent(this.appContext, StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

         }
      }
   }

   private void commitItemChanges() {
      // Alpha is compared by bit pattern and transforms element by element; with neither changed
      // nothing is committed.
      if (Float.floatToIntBits(this.currentItem3.getTextStyle().getAlpha()) != Float.floatToIntBits(this.originalItem.getTextStyle().getAlpha()) || !Arrays.equals(this.currentItem3.getTransformValues(), this.originalItem.getTransformValues())) {
         long position = PlayerController2.getInstance().getPosition();
         // Changes are committed only while the play position lies within the item's own start and
         // end, inclusive.
         if (position >= this.currentItem3.getStartTime() && position <= this.currentItem3.getEndTime()) {
            List<Keyframe2> keyframes = this.currentItem3.getKeyframesAt(position);
            // A keyframe is added only when the item already animates through keyframes and has
            // none at this position.
            if (this.currentItem3.getKeyframes().size() > 0 && (keyframes == null || keyframes.isEmpty())) {
               this.currentItem3.addKeyframeAt(position);
            }
            TextItem item = this.currentItem3;
            item.setPosition(this.originalItem.getPosition());
            this.currentItem3.setEditable(true);
            item = this.currentItem3;
            item.setAlpha(item.getTextStyle().getAlpha());
            this.editorRouter.requestRender();
         }
      }
   }

   /**
    * Applies again the start and duration captured when editing began, then resets the player so
    * playback follows the restored range.
    */
   private void commitSavedTimes() {
      if (this.currentItem3 != null) {
         TimeRangeHelper.applyTimeRange(this.currentItem3, this.savedStartTime, 0L, this.savedEndTime);
         this.player.reset();
      }
   }

   private void saveTimeRange() {
      ClipInfo item = this.currentItem3;
      if (item != null) {
         this.savedEndTime = item.getDuration();
         this.savedStartTime = this.currentItem3.getStartTime();
      }
   }

   private void saveItemState(TextItem item) {
      // Color, alignment and font are written with apply, which queues the write instead of
      // blocking.
      PrefsStore.getPreferences(this.appContext).edit().putInt(StringDecoder2.decode("", ""), item.getTextColor()).putString(StringDecoder2.decode("", ""), item.getAlignment().toString()).putString(StringDecoder2.decode("", ""), item.getFontName()).apply();
   }

   @Override
   protected int getUnsetIndex() {
      return PanelIds.textPanel;
   }

   public int getBottomSpace(int offset) {
      TextItem item = this.graphicsManager.getTextItem();
      if (item == null) {
         return 0;
      }

      RectF bounds = item.getBounds();
      // For example a bottom at 800 with a maximum bottom of 750 and an offset of 100 gives 650;
      // with no text item it is 0.
      return (int)(Math.min(item.getMaxBottom(), bounds.bottom) - offset);
   }

   public void hideKeyboardAndUnfocus() {
      if (this.textInput != null) {
         this.textInput.clearFocus();
         // The watcher is detached here so later text changes made in code don't reach the item.
         this.textInput.removeTextChangedListener(this.textWatcher);
         KeyboardHelper.hideKeyboard(this.textInput);
         this.editorRouter.requestRender();
      }

   }

   public int getSelectedIndex() {
      GraphicItem item = this.graphicsManager.getSelectedItem();
      // Returns 0 when nothing is selected, which is also the first item's index.
      return item != null ? this.graphicsManager.indexOf(item) : 0;
   }

   public void alignViewBelow(final View view, View anchor) {
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)view.getLayoutParams();
      Transition transition = new ChangeBounds();
      transition.setDuration(150L);
      transition.setInterpolator(new AccelerateInterpolator());
      // The delayed transition must start before the layout params change so it records the old
      // bounds and animates over 150 ms.
      TransitionHelper.beginDelayed((ViewGroup)anchor.getParent(), transition);
      params.topToBottom = anchor.getId();
      params.startToStart = anchor.getId();
      view.setLayoutParams(params);
   }

   public boolean hasNoItems() {
      return this.graphicsManager.getItemCount() <= 0;
   }

   public void removeItem(GraphicItem item) {
      // Only watermark-type items are removed, but a render is requested in every case.
      if (ItemUtils.isWatermarkItem(item)) {
         this.hideKeyboardAndUnfocus();
         this.graphicsManager.removeItem(item);
         this.runPendingAction();
      }

      this.editorRouter.requestRender();
   }

   public void setEditText(EditText editText) {
      this.textInput = editText;
   }

   public void setItemFlag(boolean editing) {
      GraphicItem item = this.graphicsManager.getSelectedItem();
      if (item instanceof TextItem) {
         ((TextItem)item).setEditingMode(editing);
         this.editorRouter.requestRender();
      }

   }

   public void loadTextItem() {
      // Does nothing once pendingAction has run, so a finished session doesn't reload the item.
      if (this.pendingAction != null) {
         TextItem item = this.getOrCreateTextItem(this.appContext, this.itemIndex);
         if (ItemUtils.isWatermarkItem(item)) {
            if (this.textInput != null) {
               // The watcher is off while the field is filled so setText does not write back into
               // the item.
               this.textInput.removeTextChangedListener(this.textWatcher);
               CharSequence text = item.getText();
               EditText input = this.textInput;
               CharSequence shownText;
               // An item still showing its default text puts an empty field on screen, with the
               // default text shown as the hint.
               if (TextUtils.equals(text, item.getDefaultText(this.appContext))) {
                  shownText = "";
               } else {
                  shownText = text;
               }

               input.setText(shownText);
               this.textInput.setHint(" " + item.getDefaultText(this.appContext));
               this.textInput.setSelection(this.textInput.length());
               this.textInput.addTextChangedListener(this.textWatcher);
               this.graphicsManager.setSingleEditMode(true);
               this.graphicsManager.setMultiSelect(false);
               this.graphicsManager.notifyItemsChanged();
               this.editorRouter.onItemSelected(item);
               this.editorRouter.requestRender();
            }
         }
      }
   }

   public void loadTextItemWithFocus() {
      // Same as loadTextItem, but it also sets the typeface, focuses the field and opens the
      // keyboard.
      if (this.pendingAction != null) {
         TextItem item = this.getOrCreateTextItem(this.appContext, this.itemIndex);
         if (ItemUtils.isWatermarkItem(item)) {
            if (this.textInput != null) {
               this.textInput.removeTextChangedListener(this.textWatcher);
               CharSequence text = item.getText();
               EditText input = this.textInput;
               CharSequence shownText;
               if (TextUtils.equals(text, item.getDefaultText(this.appContext))) {
                  shownText = "";
               } else {
                  shownText = text;
               }

               input.setText(shownText);
               TextView hintView = this.textInput;
               StringBuilder hint = new StringBuilder();
               hint.append(" ");
               hint.append(item.getDefaultText(this.appContext));
               hintView.setHint(hint.toString());
               this.textInput.setTypeface(ViewUtils2.getTypeface(this.appContext));
               this.textInput.setSelection(this.textInput.length());
               this.textInput.requestFocus();
               KeyboardHelper.showKeyboard(this.textInput);
               this.textInput.addTextChangedListener(this.textWatcher);
               this.graphicsManager.setSingleEditMode(true);
               this.graphicsManager.setMultiSelect(false);
               this.graphicsManager.notifyItemsChanged();
               this.editorRouter.onItemSelected(item);
               this.editorRouter.requestRender();
            }
         }
      }

   }

   @Override
   public boolean isGestureEnabled() {
      // Confirm path: hiding the keyboard first detaches the watcher so the steps below are not
      // disturbed by text edits.
      this.hideKeyboardAndUnfocus();
      TextItem item = this.graphicsManager.getTextItem();
      if (ItemUtils.isWatermarkItem(item)) {
         item.saveState();
         this.saveItemState(item);
         PrefsHelper.saveTextStyle(this.appContext, item.getTextStyle());
         this.logTextChangeEvents(item);
         this.logAlignmentEvents(item);
      }

      // Empty items are dropped before the timing runs; the pending time range is applied next and
      // then the one-shot action runs.
      this.removeEmptyItem();
      this.runPendingTiming();
      this.runPendingAction();
      this.editorRouter.setTextEditing(false);
      this.editorRouter.requestRender();
      // The saved time range is applied again before the transform commit, which checks the play
      // position against the item's start and end.
      this.commitSavedTimes();
      // Transform and alpha are committed only when the text differs from the default text,
      // ignoring case.
      if (item != null && !item.getText().equalsIgnoreCase(item.getDefaultText(this.appContext))) {
         this.commitItemChanges();
      }

      // Gives back the editable state that onCreateWithIntent turned off.
      this.currentItem3.setEditable(true);
      return true;
   }

   @Override
   public void onCreateWithIntent(Intent intent, Bundle args, Bundle savedState) {
      super.onCreateWithIntent(intent, args, savedState);
      // Playback pauses so the frame stays still while typing.
      this.player.pause();
      // baseTime must be read before loadTextItem, because a new item is placed at it.
      this.baseTime = this.readStartTime(args);
      this.loadTextItem();
      this.editorRouter.setTextEditing(true);
      TextItem item = this.graphicsManager.getTextItem();
      this.currentItem3 = item;
      // A snapshot restored from instance state is kept rather than replaced by the possibly
      // edited item.
      if (item != null && this.originalItem == null) {
         try {
            this.originalItem = (TextItem)this.currentItem3.clone();
         } catch (CloneNotSupportedException e) {
            e.printStackTrace();
         }
      }

      this.saveTimeRange();
      // The item state is saved only on a fresh start; after a restore the state saved earlier
      // stays.
      if (savedState == null && ItemUtils.isWatermarkItem(item)) {
         item.saveState();
      }

      this.currentItem3.setEditable(false);
      this.editorRouter.setupPager();
      if (item != null) {
         // The frame stays hidden while editing; removeEmptyItem shows it again on a kept item.
         item.setFrameVisible(false);
      }

   }

   @Override
   public boolean hasOverlay() {
      this.hideKeyboardAndUnfocus();
      TextItem item = this.graphicsManager.getTextItem();
      if (ItemUtils.isWatermarkItem(item)) {
         if (this.originalItem != null) {
            TemplateBuilder style = this.originalItem.getTextStyle();
            SettingsBean settings = this.originalItem.getSettings();
            item.getTextStyle().copyFrom(style);
            item.getSettings().copyFrom(settings);
         }

         item.restoreState();
         this.player.reset();
      }

      this.removeEmptyItem();
      this.runPendingAction();
      this.editorRouter.setTextEditing(false);
      return true;
   }

   @Override
   public void onRestoreInstanceState(Bundle savedState) {
      super.onRestoreInstanceState(savedState);
      // -1 when no index was saved, the same as a fresh presenter.
      this.itemIndex = savedState.getInt(StringDecoder2.decode("", ""), -1);
      String json = savedState.getString(StringDecoder2.decode("", ""), "");
      this.ensureGson();
      // The snapshot is rebuilt from JSON only when none exists and the saved string isn't empty.
      if (this.originalItem == null && !TextUtils.isEmpty(json)) {
         this.originalItem = this.gson.fromJson(json, TextItem.class);
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putInt(StringDecoder2.decode("", ""), this.itemIndex);
      this.ensureGson();
      // Without a snapshot no JSON is written, and a later restore leaves originalItem as it is.
      if (this.originalItem != null) {
         outState.putString(StringDecoder2.decode("", ""), this.gson.toJson(this.originalItem));
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      // Leaves editing mode with the current text, turns selection back on and clears the selected
      // item before posting EditEndEvent.
      this.removeEmptyItem();
      this.updateTextItem(false, false);
      this.graphicsManager.setSelectionEnabled(true);
      this.graphicsManager.setSingleEditMode(false);
      this.editorRouter.onItemSelected(null);
      this.eventBus.post(new EditEndEvent());
   }

   @Override
   public String getTag() {
      return TAG;
   }

   @Override
   protected boolean hasSegmentChanged(boolean ignore) {
      // Reports no change when asked to ignore, or when either the live item or the snapshot is
      // missing.
      boolean changed;
      if (ignore) {
         changed = false;
      } else {
         TextItem item = this.currentItem3;
         boolean differs;
         if (item != null && this.originalItem != null) {
            if (!item.contentEquals(this.originalItem)) {
               differs = true;
            } else {
               differs = false;
            }

            changed = differs;
         } else {
            changed = false;
         }
      }

      return changed;
   }

   // Fits a newly created item's time range to the remaining clip duration.
   private class TextTimeRunnable implements Runnable {
      private GraphicItem item;

      TextTimeRunnable(GraphicItem item) {
         this.item = item;
      }

      @Override
      public void run() {
         // The item keeps its current duration unless that would run past the clip end; for
         // example a duration of 5,000,000 with 3,000,000 left gives 3,000,000.
         TimeRangeHelper.applyTimeRange(this.item, TextEditFragment.this.baseTime, 0L, Math.min(this.item.getDuration(), TextEditFragment.this.clampToDuration(TextEditFragment.this.baseTime)));
      }
   }

   /** The play position on the timeline (µs). */
   public long getCurrentPosition() {
      return this.player.getCurrentPosition();
   }

   // The names this presenter gives its base's members (join): the text panel (its view) and the
   // clip list.
   private final VideoInputView editorRouter = host;
   /**
    * Set by a field initializer, which runs after the base constructor, so this holds the timeline
    * value at construction time and doesn't follow later changes to that field.
    */
   private final TrackTimeline clipManager = timeline;
}
