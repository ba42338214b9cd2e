/*
 * Runs a trim screen for a video and its audio. Taps on the video and the play button toggle
 * playback through VideoTrimPresenter. Press, drag and release on the cut seek bar go to the
 * presenter as fractions. The presenter answers through the PlayerView methods, updating time
 * labels, seek bar handles and progress, the play icon, the video size and the loading animation.
 * In onViewCreated the views are bound first, then gestures and click listeners are attached, then
 * the one-time guide is shown. The dialog field is shared between showMenuDialog and
 * dismissDialog, and the redraw listener is added in setAudioClip and removed in onDestroyView.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.milelia.screenrecorder.video.mvp.view.VideoView;
import com.milelia.screenrecorder.video.widget.AudioCutSeekBar;

import java.util.Locale;

import unnamed.AppPreferences;
import unnamed.AudioClip;
import unnamed.BoundsState;
import unnamed.ChoiceDialogs;
import unnamed.DrawableIds4;
import unnamed.GestureHelper;
import unnamed.GuideDialog;
import unnamed.LayoutIds;
import unnamed.LogUtils;
import unnamed.PlayerView;
import unnamed.RangeSeekBar;
import unnamed.ResultCallback4;
import unnamed.ShapeRenderer;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.VideoTrimPresenter;
import unnamed.ViewIds;

public class VideoCutFragment extends TimelineEditFragment<PlayerView, VideoTrimPresenter> implements PlayerView, RangeSeekBar.OnRangeSeekBarChangeListener {
   private ImageView menuButton;
   private GestureHelper gestureDetector;
   private ImageView backButton;
   private Dialog dialog;
   private TextView titleView;
   private ProgressBar progressBar;
   private VideoView videoView;
   private FrameLayout trimContainer;
   private AudioCutSeekBar cutSeekBar;
   private TextView currentTimeText;
   private TextView totalTimeText;
   private AppCompatImageView playPauseButton;
   private ImageView loadingAnimation;
   private View audioToggleArea;
   private AppCompatCheckBox audioCheckBox;
   private AppCompatTextView audioLabel;
   /**
    * onDown returns true so GestureDetector keeps following the gesture; without it onSingleTapUp
    * would never fire.
    */
   private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent event) {
         VideoCutFragment.this.presenter.togglePlayPause();
         return true;
      }

      @Override
      public boolean onDown(MotionEvent event) {
         return true;
      }
   };
   private final View.OnTouchListener touchListener = (view, event) -> this.handleVideoTouch(view, event);
   /**
    * Kept as a field so that the same instance given to ShapeRenderer in setAudioClip can be
    * removed in onDestroyView; a fresh lambda would not match.
    */
   private final ResultCallback4<BoundsState> redrawListener = data -> this.invalidateCutBar(data);

   @Override
   protected String getLogTag() {
      return StringDecoder2.decode("", "");
   }

   @Override
   protected int getLayoutId() {
      return LayoutIds.fragment_video_cut;
   }

   @Override
   protected VideoTrimPresenter createPresenter(PlayerView view) {
      return new VideoTrimPresenter(view);
   }

   @Override
   protected boolean shouldShowBackButton() {
      return false;
   }

   private void bindViews(View view) {
      this.menuButton = (ImageView) view.findViewById(ViewIds.menu_button);
      this.backButton = (ImageView) view.findViewById(ViewIds.back_button);
      this.titleView = (TextView) view.findViewById(ViewIds.title_view);
      this.progressBar = (ProgressBar) view.findViewById(ViewIds.progress_bar);
      this.videoView = (VideoView) view.findViewById(ViewIds.video_view);
      this.trimContainer = (FrameLayout) view.findViewById(ViewIds.trim_container);
      this.cutSeekBar = (AudioCutSeekBar) view.findViewById(ViewIds.cut_seek_bar);
      this.currentTimeText = (TextView) view.findViewById(ViewIds.current_time_text);
      this.totalTimeText = (TextView) view.findViewById(ViewIds.total_time_text);
      this.playPauseButton = (AppCompatImageView) view.findViewById(ViewIds.play_pause_button);
      this.loadingAnimation = (ImageView) view.findViewById(ViewIds.loading_animation);
      this.audioCheckBox = (AppCompatCheckBox) view.findViewById(ViewIds.audio_check_box);
      this.audioLabel = (AppCompatTextView) view.findViewById(ViewIds.audio_label);
      this.audioToggleArea = view.findViewById(ViewIds.audio_toggle_area);
      // Tapping anywhere in the area flips the checkbox, which in turn fires onAudioChecked
      // through its change listener.
      this.audioToggleArea.setOnClickListener(v -> this.toggleAudioCheck(v));
   }

   private void dismissDialog() {
      Dialog d = this.dialog;
      // The dialog is null until the menu has been opened at least once, so it is checked before
      // dismissing.
      if (d != null && d.isShowing()) {
         this.dialog.dismiss();
      }
   }

   private void invalidateCutBar(BoundsState data) {
      if (this.cutSeekBar != null) {
         this.cutSeekBar.invalidate();
      }
   }

   private void onBackClick(View view) {
      this.presenter.isGestureEnabled();
   }

   private void onAudioChecked(CompoundButton button, boolean checked) {
      AppCompatTextView labelText = this.audioLabel;
      // A checked box gives -1 (opaque white as an ARGB int); an unchecked box gives another fixed
      // ARGB color.
      int colorResId = checked ? -1 : -10591642;
      labelText.setTextColor(colorResId);
   }

   private void onMenuClick(View view) {
      this.showMenuDialog();
   }

   private void onDialogDismissClick(View view) {
      this.dismissDialog();
   }

   private void onDialogConfirmClick(View view) {
      LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
      this.dismissDialog();
      this.presenter.hasOverlay();
   }

   private void onPlayClick(View view) {
      this.presenter.togglePlayPause();
   }

   @Override
   public void onClick(View v) {
   }

   private void showGuideOnce() {
      // Shown only while the host is alive and the preference is on; afterwards false is written
      // through setVibrate. Failures are caught so a broken guide does not stop view setup.
      if (this.host != null && !this.host.isFinishing() && AppPreferences.isReminderOn(this.host)) {
         try {
            GuideDialog handGuide = new GuideDialog(this.host);
            handGuide.show();
            AppPreferences.setVibrate(this.host, false);
         } catch (Exception exception) {
            exception.printStackTrace();
         }
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.dismissDialog();
      // Removes the redraw listener added in setAudioClip, so ShapeRenderer no longer invalidates
      // a seek bar whose view is gone.
      ShapeRenderer.INSTANCE.removeListener(this.redrawListener);
   }

   // Converts the microsecond value to milliseconds before splitting it into minutes, seconds and tenths.
   private String formatTime(long timeUs) {
      // Negative input is clamped to 0. For 75,250,000 µs: 75,250 ms gives 1 minute, 75,250 %
      // 60,000 / 1000 = 15 seconds, and 250 / 100 = 2 tenths.
      long totalMs = (timeUs > 0L ? timeUs : 0L) / 1000L;
      long minutes = totalMs / 60000L;
      long seconds = totalMs % 60000L / 1000L;
      long deciseconds = totalMs % 1000L / 100L;
      return String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), minutes, seconds, deciseconds);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // bindViews must come first, because the next two calls dereference the bound views.
      this.bindViews(view);
      this.setupGestures();
      this.setupClickListeners();
      this.showGuideOnce();
   }

   private void setupGestures() {
      this.gestureDetector = new GestureHelper(this.context, this.gestureListener);
      this.videoView.setOnTouchListener(this.touchListener);
      // The back button starts disabled, hidden as INVISIBLE and tinted.
      this.setBackButtonEnabled(false);
   }

   private void setupClickListeners() {
      this.backButton.setOnClickListener(v -> this.onBackClick(v));
      this.menuButton.setOnClickListener(v -> this.onMenuClick(v));
      this.playPauseButton.setOnClickListener(v -> this.onPlayClick(v));
      this.cutSeekBar.setOnSeekBarChangeListener(this);
      this.audioCheckBox.setOnCheckedChangeListener((button, checked) -> this.onAudioChecked(button, checked));
      // Set after the listener is attached, so the label color updates through onAudioChecked if
      // this changes the state.
      this.audioCheckBox.setChecked(true);
   }

   private void toggleAudioCheck(View v) {
      this.audioCheckBox.setChecked(!this.audioCheckBox.isChecked());
   }

   @Override
   public boolean isAudioChecked() {
      return this.audioCheckBox.isChecked();
   }

   private void showMenuDialog() {
      // Nothing is built while the host is finishing. If createViewDialog returns null, no text or
      // listeners are set, and the field stays null for dismissDialog.
      if (this.host != null && !this.host.isFinishing()) {
         View dialogView = LayoutInflater.from(this.host).inflate(LayoutIds.confirm_dialog, null);
         this.dialog = ChoiceDialogs.createViewDialog(this.host, dialogView);
         if (this.dialog == null) {
            return;
         }
         ((TextView) dialogView.findViewById(ViewIds.dialog_title)).setText(StringIds2.confirm_dialog_title);
         ((TextView) dialogView.findViewById(ViewIds.dialog_message)).setText(StringIds2.confirm_dialog_message);
         ((TextView) dialogView.findViewById(ViewIds.dialog_cancel)).setOnClickListener(v -> this.onDialogDismissClick(v));
         ((TextView) dialogView.findViewById(ViewIds.dialog_confirm)).setText(StringIds2.confirm_dialog_ok);
         ((TextView) dialogView.findViewById(ViewIds.dialog_confirm)).setOnClickListener(v -> this.onDialogConfirmClick(v));
      }
   }

   private boolean handleVideoTouch(View view, MotionEvent event) {
      return this.gestureDetector.onTouchEvent(event);
   }

   @Override
   public View getTrimContainer() {
      return this.trimContainer;
   }

   @Override
   public void setAudioToggleVisible(boolean state) {
      // 0 is VISIBLE and 4 is INVISIBLE, so the hidden area still keeps its layout space.
      this.audioToggleArea.setVisibility(state ? 0 : 4);
   }

   @Override
   public void setCurrentTime(long value) {
      this.currentTimeText.setText(StringDecoder2.decode("", "") + this.formatTime(value));
   }

   @Override
   public void updatePosition(long value, int index, long totalValue) {
   }

   @Override
   public void onPressed(RangeSeekBar view, boolean left) {
      this.presenter.onTouchDown();
   }

   @Override
   public void onCenterChanged(RangeSeekBar bar, float process) {
      // A drag of the center handle is passed on as a fraction, and the presenter turns it into a
      // seek.
      this.presenter.seekByFraction(process);
   }

   @Override
   public void updateLeftProgress(float fraction) {
      this.cutSeekBar.setLeftProgress(fraction);
   }

   @Override
   public void updateRightProgress(float fraction) {
      this.cutSeekBar.setRightProgress(fraction);
   }

   @Override
   public void setTotalTime(long totalMs) {
      this.totalTimeText.setText(this.formatTime(totalMs));
   }

   @Override
   public void setVideoViewVisible(boolean shouldShow) {
      // 8 is GONE, so a hidden video view gives up its layout space.
      this.videoView.setVisibility(shouldShow ? 0 : 8);
   }

   @Override
   public void showLoading(boolean visible) {
      this.loadingAnimation.setVisibility(visible ? 0 : 8);
      // Only an AnimationDrawable is started or stopped; any other drawable is just shown or
      // hidden.
      if (this.loadingAnimation.getDrawable() instanceof AnimationDrawable) {
         AnimationDrawable animDrawable = (AnimationDrawable) this.loadingAnimation.getDrawable();
         if (visible) {
            animDrawable.start();
         } else {
            animDrawable.stop();
         }
      }
   }

   @Override
   public void updateProgress(float progress) {
      if (this.cutSeekBar != null) {
         this.cutSeekBar.setProgress(progress);
      }
   }

   @Override
   public void onLeftChanged(RangeSeekBar bar, float process) {
      this.presenter.onStartDragged(process);
   }

   @Override
   public void onRightChanged(RangeSeekBar bar, float process) {
      this.presenter.onEndDragged(process);
   }

   @Override
   public void onRelease(RangeSeekBar bar, float process, int mode) {
      this.presenter.onTouchUp(mode);
   }

   @Override
   public void onVolumeChanged(int volume, String info) {
   }

   @Override
   public void resizeVideoView(int videoWidth, int videoHeight) {
      this.videoView.getLayoutParams().width = videoWidth;
      this.videoView.getLayoutParams().height = videoHeight;
      this.videoView.requestLayout();
   }

   @Override
   public void setStartState(boolean isStart) {
   }

   @Override
   public void setAudioClip(AudioClip audio) {
      // A null clip leaves the seek bar as it was and registers no redraw listener.
      if (audio != null) {
         this.cutSeekBar.setVisibility(View.VISIBLE);
         ShapeRenderer.INSTANCE.addListener(this.redrawListener);
         this.cutSeekBar.setAudioClipInfo(audio);
         this.cutSeekBar.setColor(audio.getColor());
         this.cutSeekBar.setLeftProgress(this.presenter.getEndFraction());
         this.cutSeekBar.setRightProgress(this.presenter.getStartFraction());
      }
   }

   @Override
   public void updatePlayState(int state) {
      if (this.playPauseButton == null) {
         return;
      }
      // State 3 shows the pause icon and states 2 or 4 show the play icon; any other value leaves
      // the current icon as it is.
      if (state == 3) {
         this.playPauseButton.setImageResource(DrawableIds4.ic_pause);
      } else if (state == 2 || state == 4) {
         this.playPauseButton.setImageResource(DrawableIds4.ic_play);
      }
   }

   @Override
   public void returnToEditor() {
      try {
         FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
         // Pops back to the entry named after VideoEditFragment. Flag 0 keeps that entry itself on
         // the stack.
         fragmentManager.popBackStack(VideoEditFragment.class.getName(), 0);
         // popBackStack is asynchronous, so the lookup is posted to run after the pop has been
         // processed. requireActivity throws when detached, and the catch below handles that.
         this.requireActivity().getWindow().getDecorView().post(() -> dismissDialogFragment(fragmentManager));
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   private static void dismissDialogFragment(FragmentManager fm) {
      Fragment fragment = fm.findFragmentByTag(VideoEditFragment.class.getName());
      // instanceof is false for a null result, so nothing happens if no fragment has that tag.
      if (fragment instanceof VideoEditFragment) {
         ((VideoEditFragment) fragment).detachPresenter();
      }
   }

   @Override
   public void setBackButtonEnabled(boolean enabled) {
      this.backButton.setEnabled(enabled);
      this.backButton.setClickable(enabled);
      // A disabled button is also made INVISIBLE and tinted with a fixed color; an enabled one is
      // tinted -1 (white).
      this.backButton.setVisibility(enabled ? 0 : 4);
      this.backButton.setColorFilter(enabled ? -1 : Color.parseColor(StringDecoder2.decode("", "")));
   }
}
