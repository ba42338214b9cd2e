/*
 * Shows one audio clip on a cut seek bar and turns the user's handle drags, presses and releases
 * into calls on a VideoTrimPresenter3, which reports back through the PlaybackControl callbacks
 * implemented here. Views and toolbar are wired in onViewCreated, which also hides the bottom
 * panel and locks orientation; onDestroyView undoes each of these steps. The seek bar is filled in
 * by setDataSource, which also subscribes it to ShapeRenderer so that it redraws on bounds
 * changes. prepareRange hands the chosen path and times to AudioResultActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.video.AudioResultActivity;
import com.milelia.screenrecorder.video.fragment.video.TimelineEditFragment;
import com.milelia.screenrecorder.video.widget.AudioCutSeekBar;

import java.util.Locale;

public class AudioCutFragment2 extends TimelineEditFragment<PlaybackControl, VideoTrimPresenter3> implements PlaybackControl, RangeSeekBar.OnRangeSeekBarChangeListener {
   private TextView titleText;
   private TextView currentTimeText;
   private TextView durationText;
   private AudioCutSeekBar cutSeekBar;
   private ImageView playButton3;
   private View loadingView;
   /**
    * Kept in a final field so that the very same listener object passed to addListener in
    * setDataSource can be passed to removeListener in onDestroyView.
    */
   private final ResultCallback4<BoundsState> invalidateListener = (state) -> AudioCutFragment2.this.invalidateSeekBar(state);

   // Formats the time as minutes, seconds and tenths of a second.
   private String formatTime(long time) {
      // Negative times are clamped, so the display never shows a minus sign.
      if (time < 0L) {
         time = 0L;
      }

      // The argument is scaled down by 1000 before the millisecond arithmetic; for example
      // 75,300,000 gives 75,300 ms, which is 1 minute, 15 seconds and 3 tenths.
      long millis = time / 1000L;
      long minutes = millis / 60000L;
      long seconds = millis % 60000L / 1000L;
      long tenths = millis % 1000L / 100L;
      return String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), minutes, seconds, tenths);
   }

   /**
    * The state is ignored; any bounds change only forces a redraw, and nothing happens before the
    * seek bar is bound.
    */
   private void invalidateSeekBar(BoundsState state) {
      View seekBar = this.cutSeekBar;
      if (seekBar != null) {
         seekBar.invalidate();
      }

   }

   private void onPlayClick(View view) {
      this.presenter.togglePlayPause();
   }

   private void showHintDialog() {
      Activity activity = this.host;
      // The dialog is skipped once the host is gone or finishing, and also when PrefsStore reports
      // the reminder as off.
      if (activity != null && !activity.isFinishing() && PrefsStore.isReminderOn(this.host)) {
         try {
            (new TipDialog(this.host)).show();
            // Any exception from showing the dialog is printed and swallowed, so the editor still
            // opens.
            PrefsStore.setVibrate(this.host, false);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void setDuration(long duration) {
      this.durationText.setText(this.formatTime(duration));
   }

   @Override
   public void setSeekPosition(long position) {
      // The current time is the decoded prefix followed by the formatted position.
      TextView timeView = this.currentTimeText;
      StringBuilder text = new StringBuilder();
      text.append(StringDecoder2.decode("", ""));
      text.append(this.formatTime(position));
      timeView.setText(text.toString());
   }

   public void onTick(long position, int state, long duration) {
   }

   @Override
   public void onPressed(RangeSeekBar seekBar, boolean left) {
      // Playback is paused as soon as a handle is touched, so the play position doesn't move
      // during the drag.
      this.presenter.pauseForSeek2();
   }

   @Override
   public void setVolume(float progress) {
      // Does nothing until onViewCreated has bound the seek bar.
      AudioCutSeekBar seekBar = this.cutSeekBar;
      if (seekBar != null) {
         seekBar.setProgress(progress);
      }

   }

   @Override
   protected VideoTrimPresenter3 createPresenter(PlaybackControl view) {
      return new VideoTrimPresenter3(view);
   }

   @Override
   public void setDataSource(AudioClip source) {
      if (source != null) {
         // 0 is View.VISIBLE; the bar is only shown once there is a clip to draw.
         this.cutSeekBar.setVisibility(0);
         // Registered each time a non-null source arrives and removed only in onDestroyView, so
         // the two calls must stay paired.
         ShapeRenderer.INSTANCE.addListener(this.invalidateListener);
         this.cutSeekBar.setAudioClipInfo(source);
         this.cutSeekBar.setColor(source.getColor());
         // The handles start at the presenter's stored fractions rather than the clip ends.
         this.cutSeekBar.setLeftProgress(this.presenter.getStartFraction());
         this.cutSeekBar.setRightProgress(this.presenter.getEndFraction());
      }
   }

   @Override
   public void onClick(View view) {
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Unsubscribes before the view is dropped so the renderer no longer invalidates a dead seek
      // bar.
      ShapeRenderer.INSTANCE.removeListener(this.invalidateListener);
      // Shows again the bottom panel that onViewCreated hid.
      ViewUtils2.setVisible(this.loadingView, true);
      this.unlockOrientation();
      HostActivity activity = this.host;
      if (activity != null) {
         // Puts the editor title back on the shared toolbar, replacing the one set in
         // onViewCreated.
         TextView titleView = (TextView)activity.findViewById(ViewIds.toolbarTitle);
         if (titleView != null) {
            titleView.setText(StringRes.editorTitle);
         }
      }

   }

   @Override
   public void onRelease(RangeSeekBar seekBar, float progress, int position) {
      // On release playback restarts from the handle's position.
      this.presenter.resetPlayback(position);
   }

   @Override
   public void onLeftChanged(RangeSeekBar seekBar, float progress) {
      VideoTrimPresenter3 presenter = (VideoTrimPresenter3)this.presenter;
      presenter.onLeftHandleDrag(progress);
   }

   @Override
   public void onRightChanged(RangeSeekBar seekBar, float progress) {
      VideoTrimPresenter3 presenter = (VideoTrimPresenter3)this.presenter;
      presenter.onRightHandleDrag(progress);
   }

   @Override
   public void onCenterChanged(RangeSeekBar seekBar, float progress) {
      VideoTrimPresenter3 presenter = (VideoTrimPresenter3)this.presenter;
      // Dragging the middle of the bar seeks instead of moving a handle.
      presenter.seekToFraction(progress);
   }

   @Override
   public void setSpeed(float progress) {
      // The presenter's setSpeed value drives the right handle, and setPitch drives the left.
      this.cutSeekBar.setRightProgress(progress);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.titleText = (TextView)view.findViewById(ViewIds.audioTitleText);
      this.currentTimeText = (TextView)view.findViewById(ViewIds.audioCurrentTime);
      this.durationText = (TextView)view.findViewById(ViewIds.audioDuration);
      this.cutSeekBar = (AudioCutSeekBar)view.findViewById(ViewIds.audioCutSeekBar);
      // All drag, press and release events of the bar come back to this fragment.
      this.cutSeekBar.setOnSeekBarChangeListener(this);
      View actionView = this.host.findViewById(ViewIds.toolbarAction);
      View secondaryActionView = this.host.findViewById(ViewIds.toolbarSecondaryAction);
      if (actionView != null) {
         // 8 is View.GONE; both toolbar action buttons are removed while cutting audio.
         actionView.setVisibility(8);
      }

      if (secondaryActionView != null) {
         secondaryActionView.setVisibility(8);
      }

      TextView textView = (TextView)this.host.findViewById(ViewIds.toolbarSubtitle);
      if (textView != null) {
         textView.setText("");
      }

      textView = (TextView)this.host.findViewById(ViewIds.toolbarTitle);
      if (textView != null) {
         textView.setText(StringRes.audioCutTitle);
      }

      // Keeps the toolbar container and title visible through the screen state.
      this.screenState.setViewVisible(ViewIds.toolbarContainer, true).setViewVisible(ViewIds.toolbarTitle, true);
      this.playButton3 = (ImageView)this.host.findViewById(ViewIds.playButton);
      ViewUtils2.setClickListener(this.playButton3, (v) -> AudioCutFragment2.this.onPlayClick(v));
      this.loadingView = this.host.findViewById(ViewIds.editBottomPanel);
      // The bottom panel stays hidden until onDestroyView shows it.
      ViewUtils2.setVisible(this.loadingView, false);
      // Paired with unlockOrientation in onDestroyView.
      this.lockOrientation();
      this.showHintDialog();
   }

   public void resumePlayback() {
      if (this.presenter != null) {
         ((VideoTrimPresenter3)this.presenter).confirmTrim();
      }
   }

   @Override
   public void prepareRange(String path, long startTime, long endTime) {
      // Nothing starts when the fragment has no host.
      if (this.host != null) {
         Intent intent = new Intent(this.host, AudioResultActivity.class);
         intent.putExtra(StringDecoder2.decode("", ""), path);
         intent.putExtra(StringDecoder2.decode("", ""), startTime);
         intent.putExtra(StringDecoder2.decode("", ""), endTime);
         this.host.startActivity(intent);
      }
   }

   @Override
   public void setPitch(float progress) {
      this.cutSeekBar.setLeftProgress(progress);
   }

   @Override
   public void updatePlayState(int state) {
      ImageView playButton = this.playButton3;
      if (playButton != null) {
         // State 3 shows the pause icon and states 2 and 4 the play icon; any other state leaves
         // the icon as it was.
         if (state == 3) {
            playButton.setImageResource(DrawableIds4.iconPause);
         } else if (state == 2 || state == 4) {
            playButton.setImageResource(DrawableIds4.iconPlay);
         }

      }
   }

   @Override
   protected int getLayoutId() {
      return LayoutIds.fragmentAudioCut;
   }

   @Override
   protected String getLogTag() {
      return StringDecoder2.decode("", "");
   }
}
