/*
 * Shows a floating bubble over other apps that displays either an icon or the elapsed recording
 * time, depending on the recorder settings. Time updates from updateState are throttled to one per
 * 500 ms, while updateSettings switches between icon and time text. Docking to the left, right or
 * bottom edge dims the bubble to half alpha and runs a 500 ms shrink-and-shift animation;
 * resetView undoes this. Taps reach cancelIdleTimer, which debounces them and then either reports
 * a state or starts the launcher.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.home.service.RecordService;

/**
 * The bubble on the desktop.
 */
public class RecordingBubbleView extends FloatingBubble {

    /** Layout for the bubble. */
    private View contentView;

    /** The icon of the bubble. */
    private ImageView iconView;

    /** The text of the bubble. */
    private TextView timeText;

    /** The current bubble state. */
    private BubbleState bubbleState;

    /** The record state. */
    private ProgressEvent recordState;

    /** The recorder settings. */
    private PlaybackState mSetting;

    /** The last tap timestamp of the bubble. */
    private long lastTapTime;

    /** The last update timestamp of the time text. */
    private long lastUpdateTime = 0;

    /** The time displayed in the digit-to-text format. */
    private String elapsedText;

    /**
     * The displayed time starts from the service's current recordTimeMs.
     */
    public RecordingBubbleView(Context context) {
        super(context, 2);
        recordState = new ProgressEvent(RecordService.recordTimeMs);
        mSetting = RecorderSettings.getInstance().getConfig();
    }

    @Override
    protected View createContainer(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds2.bubbleContainerLayout, null);
    }

    @Override
    protected View createBubbleView(LayoutInflater inflater, View.OnTouchListener onTouchListener) {
        // updateSettings reads iconView and timeText, so it must run after both are found.
        contentView = inflater.inflate(ResourceIds2.bubbleLayout, null);
        iconView = (ImageView) contentView.findViewById(ViewIds9.bubbleIcon);
        timeText = (TextView) contentView.findViewById(ViewIds9.bubbleTime);
        contentView.setOnTouchListener(onTouchListener);
        bubbleState = new BubbleState(AppContext.getContext());
        updateSettings(RecorderSettings.getInstance().getConfig());
        return contentView;
    }

    @Override
    protected void onDismissed() {
        // Cleanup runs only when the bubble is hosted by an Activity or a Service.
        if ((getContext() instanceof Activity) || (getContext() instanceof Service)) {
            stopAnimation();
            active = true;
        }
    }

    @Override
    protected void resetView(int dockedEdge, View view) {
        // Reset the alpha.
        view.setAlpha(1.0f);
        // Reset the translation.
        view.clearAnimation();
        // Edges 0 and 1 clear the X translation and edges 2 and 3 clear the Y translation.
        if (dockedEdge == 0 || dockedEdge == 1) {
            view.setTranslationX(0);
        }
        if (dockedEdge == 2 || dockedEdge == 3) {
            view.setTranslationY(0);
        }
        // Reset the scale
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
    private void stopAnimation() {
        contentView.clearAnimation();
    }
    /**
     * Seconds are truncated separately for each term. In controller mode, recordTimeMs 65000,
     * elapsed 62000 and accumulated 30000 give max(65, 62) + 30 = 95 s, shown as "01:35". When
     * isReset() is true, both counters are zeroed and the text is replaced after formatting.
     */
    private void updateTimeText(boolean isController) {
        if (recordState == null || mSetting == null) {
            return;
        }
        long lastTimeMs = 0;
        if (isController) {
            lastTimeMs = Math.max(RecordService.recordTimeMs / 1000, recordState.getElapsedTime() / 1000)
                    + RecordService.accumulatedTimeMs / 1000;
        } else {
            lastTimeMs = recordState.getElapsedTime() / 1000 + RecordService.accumulatedTimeMs / 1000;
        }
        elapsedText = DateUtils.formatElapsedTime(lastTimeMs);

        timeText.setVisibility(mSetting.getMuted() ? View.VISIBLE : View.GONE);
        if (mSetting.isReset()) {
            RecordService.recordTimeMs = 0;
            recordState.setElapsedTime(0);
            elapsedText = StringDecoder2.decode("", "");
        }

        timeText.setText(elapsedText);
    }

    @Override
    protected void onDockBottom(View view) {
        animateDockBottom(view);
        view.setAlpha(0.5f);
    }

    @Override
    protected void onDockLeft(View view) {
        animateDockLeft(view);
        view.setAlpha(0.5f);
    }

    @Override
    protected void onDockRight(View view) {
        animateDockRight(view);
        view.setAlpha(0.5f);
    }

    @Override
    protected void onDockTop(View view) {
        view.setAlpha(0.5f);
    }

    /**
     * Show or hide the bubble view.
     * @param b true to hide the view.
     */
    public void setViewHidden(boolean b) {
        if (b) {
            if (null != contentView) {
                contentView.setVisibility(View.GONE);
            }
        } else {
            if (null != contentView) {
                contentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Update the recorder state of the bubble and check if it needs to be refreshed.
     */
    public void updateState(ProgressEvent state) {
        // The update interval should be at least 500 ms
        if (SystemClock.elapsedRealtime() - lastUpdateTime < 500) {
            // A dropped state is not stored, so the bubble shows the previous value until a call
            // arrives more than 500 ms after the last accepted one.
            return;
        }
        recordState = state;
        updateTimeText(false);
        lastUpdateTime = SystemClock.elapsedRealtime();
    }

    /**
     * Update the settings of the bubble and refresh the time text or the icon.
     */
    public void updateSettings(PlaybackState setting) {
        // When the frame rate is not 102, the new setting is ignored and not stored.
        if (RecordingState.getInstance().getFrameRate() == 102) {
            mSetting = setting;
            if (mSetting.getMuted()) {
                timeText.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                // true selects the controller path, so the shown time is at least the service's
                // recordTimeMs.
                updateTimeText(true);
            } else {
                iconView.setVisibility(View.VISIBLE);
                timeText.setText(StringDecoder2.decode("", ""));
                timeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void cancelIdleTimer() {
        super.cancelIdleTimer();

        // super.cancelIdleTimer() runs first, even for a tap the debounce rejects.
        if (!isTapAllowed()) {
            return;
        }

        boolean isRecording = RecorderSettings.getInstance().getConfig().getMuted();
        int frameRate = RecordingState.getInstance().getFrameRate();
        // When getMuted() is true and the frame rate is not 102, the tap does nothing.
        if (isRecording && frameRate != 102) {
            return;
        }

        if (isRecording) {
            RecordingState.getInstance().setResultCode(0);
            ErrorReporter.getInstance().report(getContext(),
                    StringDecoder2.decode("", ""));
            LogUtils.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));

        } else {
            // Reached only when getMuted() is false.
            Launcher.INSTANCE.start();
        }
    }

    private void animateDockLeft(final View view) {
        AnimatorSet animatorDock = new AnimatorSet();
        ObjectAnimator firstShrink = ObjectAnimator.ofFloat(view, StringDecoder2.decode("", ""), 1.0f, 0.8f);
        ObjectAnimator secondShrink = ObjectAnimator.ofFloat(view, StringDecoder2.decode("", ""), 1.0f, 0.8f);
        // The shift is one third of the width, using integer division, and negative for the left
        // edge; a 150 px view moves -50.
        ObjectAnimator shift = ObjectAnimator.ofFloat(view, StringDecoder2.decode("", ""),
                -view.getWidth() / 3);
        // All three animators run together over 500 ms with a decelerating curve.
        animatorDock.setDuration(500);
        animatorDock.setInterpolator(new DecelerateInterpolator());
        animatorDock.play(firstShrink).with(secondShrink).with(shift);
        animatorDock.start();
    }

    private void animateDockRight(final View view) {
        AnimatorSet animatorDock = new AnimatorSet();
        ObjectAnimator firstShrink = ObjectAnimator.ofFloat(view, StringDecoder2.decode("", ""), 1.0f, 0.8f);
        ObjectAnimator secondShrink = ObjectAnimator.ofFloat(view, StringDecoder2.decode("", ""), 1.0f, 0.8f);
        ObjectAnimator shift = ObjectAnimator.ofFloat(view, StringDecoder2.decode("", ""),
                view.getWidth() / 3);
        animatorDock.setDuration(500);
        animatorDock.setInterpolator(new DecelerateInterpolator());
        animatorDock.play(firstShrink).with(secondShrink).with(shift);
        animatorDock.start();
    }

    private void animateDockBottom(final View view) {
        AnimatorSet animatorDock = new AnimatorSet();
        ObjectAnimator firstShrink = ObjectAnimator.ofFloat(view, StringDecoder2.decode("", ""), 1.0f, 0.8f);
        ObjectAnimator secondShrink = ObjectAnimator.ofFloat(view, StringDecoder2.decode("", ""), 1.0f, 0.8f);
        ObjectAnimator shift = ObjectAnimator.ofFloat(view, StringDecoder2.decode("", ""),
                view.getHeight() / 3);
        animatorDock.setDuration(500);
        animatorDock.setInterpolator(new DecelerateInterpolator());
        animatorDock.play(firstShrink).with(secondShrink).with(shift);
        animatorDock.start();
    }

    // The first tap is always allowed; later taps only once more than 1 s has passed since it.
    private boolean isTapAllowed() {
        // lastTapTime is set only on the first call, so with a first tap at t, a tap at t+800 ms
        // is refused and any tap after t+1000 ms passes.
        if (lastTapTime == 0) {
            lastTapTime = System.currentTimeMillis();
            return true;
        }
        return (System.currentTimeMillis() - lastTapTime > 1000);
    }
}
