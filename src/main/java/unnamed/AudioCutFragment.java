/*
 * Hosts an audio trimming panel that shows either the cut controls or the fade controls, chosen by
 * a boolean argument read when the view is created. Input from a range seek bar, two plain seek
 * bars and an adsorption seek bar goes to a VideoTrimPresenter2, which calls back the AudioCutView
 * methods here to set progress, overlay ranges, texts and times. Views are bound in onViewCreated
 * before listeners are attached, and most callbacks dereference those bound fields without checks.
 * The inflater is rewrapped with a theme taken from the arguments, and the close, cancel, discard,
 * back and confirm paths all end by calling startActivityFor with this class.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.milelia.screenrecorder.video.widget.AudioCutSeekBar;
import com.fenmelio.android.verticalslidevar.AdsorptionSeekBar;

public class AudioCutFragment extends BaseMvpFragment<AudioCutView, VideoTrimPresenter2> implements AudioCutView, View.OnClickListener, RangeSeekBar.OnRangeSeekBarChangeListener {
    /**
     * Its tag serves as a one-time flag in isBackHandled, so the back exit runs once per view.
     */
    private View animatedView;

    private ImageView closeButton;

    private ImageView cancelButton;
    
    private Animation blinkAnimation;

    private ViewGroup cutGroup;

    private ViewGroup fadeGroup;

    private AudioCutSeekBar cutSeekBar;
    private TextView hintText;
    
    private ConstraintLayout rootLayout;

    private AppCompatTextView durationText;
    private AdsorptionSeekBar adsorptionSeekBar;

    private AppCompatTextView leftTimeText;
    private AppCompatSeekBar leftSeekBar;

    private AppCompatTextView statusText;
    private AppCompatSeekBar rightSeekBar;

    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * Returned as the log tag by getLogTag.
     */
    public final String tag8 = StringDecoder2.decode("", "");

    /**
     * Converts between the adsorption bar's progress, the speed sent to the presenter and the
     * integer shown in durationText.
     */
    private ProgressMapper scale = new ProgressMapper(300.0f);

    /**
     * Acts only on user drags: progress becomes a speed, which is shown as an integer and sent to
     * the presenter. Calls to setProgress from updateDuration are ignored here, so syncing the bar
     * never feeds back into setPlaybackSpeed.
     */
    private AdsorptionSeekBar.OnSeekBarChangeListener adsorptionListener = new AdsorptionSeekBar.SimpleSeekListener() {
        @Override
        public void onProgressChanged(AdsorptionSeekBar adsorptionSeekBar, float progress, boolean fromUser) {
            super.onProgressChanged(adsorptionSeekBar, progress, fromUser);
            if (!fromUser) {
                return;
            }
            float speed = scale.toValue(progress);
            int length = scale.toDisplayValue(speed);
            durationText.setText(String.format(StringDecoder2.decode("", ""), length));

            presenter.setPlaybackSpeed(speed);
        }
    };
    /**
     * While dragging, only the start handle is updated. When the touch ends, the final progress is
     * committed through setStartPercent, without the fromUser check.
     */
    private SeekBar.OnSeekBarChangeListener leftSeekListener = new SeekBarChangeAdapter() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            super.onProgressChanged(seekBar, progress, fromUser);
            if (!fromUser) {
                return;
            }
            presenter.updateStartHandle(progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);

            int progress = seekBar.getProgress();
            presenter.setStartPercent(progress);
        }
    };
    /**
     * Mirrors the left listener for the end handle: live drags call updateEndHandle, and the
     * release commits through setEndPercent.
     */
    private SeekBar.OnSeekBarChangeListener rightSeekListener = new SeekBarChangeAdapter() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            super.onProgressChanged(seekBar, progress, fromUser);
            if(!fromUser) {
                return;
            }
            presenter.updateEndHandle(progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);

            int progress = seekBar.getProgress();
            presenter.setEndPercent(progress);
        }
    };
    
    /**
     * Every field looked up here is later used by listeners and presenter callbacks, so this must
     * run before setupListeners.
     */
    private void bindViews(View view) {
        closeButton = (ImageView) view.findViewById(ViewIds.btn_close);

        cutSeekBar = (AudioCutSeekBar) view.findViewById(ViewIds.audio_cut_seek_bar);
        hintText = (TextView) view.findViewById(ViewIds.hint_text);

        animatedView = view.findViewById(ViewIds.animated_view);

        rootLayout = (ConstraintLayout) view.findViewById(ViewIds.root_layout);
        durationText = (AppCompatTextView) view.findViewById(ViewIds.duration_text);
        adsorptionSeekBar = (AdsorptionSeekBar) view.findViewById(ViewIds.adsorption_seek_bar);
        leftTimeText = (AppCompatTextView) view.findViewById(ViewIds.left_time_text);
        leftSeekBar = (AppCompatSeekBar) view.findViewById(ViewIds.left_seek_bar);
        statusText = (AppCompatTextView) view.findViewById(ViewIds.status_text);
        rightSeekBar = (AppCompatSeekBar) view.findViewById(ViewIds.right_seek_bar);
        startTimeText = (TextView) view.findViewById(ViewIds.start_time_text);
        endTimeText = (TextView)view.findViewById(ViewIds.end_time_text);

        cutGroup = (ViewGroup)view.findViewById(ViewIds.cut_group);
        fadeGroup = (ViewGroup)view.findViewById(ViewIds.fade_group);

        cancelButton = (ImageView)view.findViewById(ViewIds.btn_cancel);
    }

    /**
     * Falls back to Constants2.DEFAULT_THEME when there are no arguments or the key is absent.
     */
    private int getThemeStyle() {
        if (getArguments() != null) {
            return getArguments().getInt(StringDecoder2.decode("", ""), Constants2.DEFAULT_THEME);
        }
        return Constants2.DEFAULT_THEME;
    }

    // Swallows every touch so it does not reach the views underneath.
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    private void setupListeners(final View view) {
        view.setOnTouchListener((View rootView, MotionEvent event) -> consumeTouch(rootView, event));

        hintText.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        adsorptionSeekBar.setOnSeekBarChangeListener(adsorptionListener);

        leftSeekBar.setOnSeekBarChangeListener(leftSeekListener);

        rightSeekBar.setOnSeekBarChangeListener(rightSeekListener);

        // The range bar reports through this fragment's RangeSeekBar callbacks: onPressed,
        // onLeftChanged, onCenterChanged, onRightChanged and onRelease.
        cutSeekBar.setOnSeekBarChangeListener(this);

        cancelButton.setOnClickListener(this);
    }

    private void refreshPosition(int rawOffsetPx) {
    }

    @Override
    public void setStatusText(String text) {
        statusText.setText(text);
    }

    /**
     * Reads the pressed pixel offset before telling the presenter whether the press comes from the
     * user.
     */
    @Override
    public void onPressed(RangeSeekBar bar, boolean isfromUser) {
        int offset = cutSeekBar.getPressedPx();
        refreshPosition(offset);
        presenter.setScrubbing(isfromUser);
    }

    /**
     * The presenter receives the new start fraction before the offset is refreshed; onRightChanged
     * follows the same order for the end.
     */
    @Override
    public void onLeftChanged(RangeSeekBar bar, float percent) {
        presenter.moveStartHandle(percent);

        int offset = cutSeekBar.getPressedPx();
        refreshPosition(offset);
    }

    @Override
    public void setRightProgress(int value) {
        rightSeekBar.setProgress(value);
    }

    /**
     * Turns a fraction of the range into milliseconds through the presenter and shows the result
     * as the start time.
     */
    @Override
    public void onCenterChanged(RangeSeekBar bar, float percent) {
        long timeMs = presenter.fractionToRangeTime(percent);
        setStartTime(timeMs);
    }

    @Override
    public void onRelease(RangeSeekBar bar, float offset, int progress) {
        // Releases that arrive while the fragment is not resumed are dropped, so the presenter is
        // not updated from a paused screen.
        if (!isResumed()) {
            return;
        }

        presenter.onScrubUpdate(offset, progress);
    }

    @Override
    public void setOverlayStart(float offset) {
        cutSeekBar.setOverLayerProgressStart(offset);
    }

    @Override
    public void showMessage(String text) {
    }

    @Override
    protected String getLogTag() {
        return tag8;
    }

    @Override
    public void onRightChanged(RangeSeekBar bar, float percent) {
        presenter.moveEndHandle(percent);

        int offset = cutSeekBar.getPressedPx();
        refreshPosition(offset);
    }

    /**
     * Always claims the back press. The first press tags animatedView and calls startActivityFor;
     * later presses find the tag set and do nothing more.
     */
    @Override
    public boolean isBackHandled() {
        if (animatedView.getTag() == null) {
            animatedView.setTag(true);
            startActivityFor(AudioCutFragment.class);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_audio_cut;
    }

    @Override
    public void setPlayProgress(float fraction) {
        // Presenter callbacks may arrive before binding or after teardown, so an unbound range bar
        // is skipped.
        if(cutSeekBar != null) {
            cutSeekBar.setProgress(fraction);
        }
    }

    @Override
    public void setStartTime(long startMs) {
        ViewUtils2.setTextIfNotEmpty(startTimeText, Formatter2.formatTime(startMs));
    }

    @Override
    public void setLeftText(String text) {
        leftTimeText.setText(text);
    }

    /**
     * After the null guard, the method loads the clip, sets its color and places both handles at
     * the presenter's min and max fractions. It then syncs the speed controls from the clip's
     * speed through updateDuration.
     */
    @Override
    public void setAudioClip(AudioClip info) {
        if(cutSeekBar == null) {
            return;
        }
        cutSeekBar.setAudioClipInfo(info);
        cutSeekBar.setColor(Color.parseColor(StringDecoder2.decode("", "")));
        cutSeekBar.setLeftProgress(presenter.getMinFraction());
        cutSeekBar.setRightProgress(presenter.getMaxFraction());

        float speed = info.getSpeed();
        updateDuration(speed);
    }

    @Override
    public void onClick(View view) {
        // Discard tells the presenter about the cancellation before leaving. Close leaves only
        // when trySubmit succeeds, so a failed submit keeps the panel open. Cancel leaves without
        // telling the presenter, and other ids are ignored.
        int id = view.getId();
        if(id == ViewIds.btn_discard) {
            presenter.notifyCancelled();
            startActivityFor(AudioCutFragment.class);
            return;
        }
        if(id == ViewIds.btn_close) {
            boolean success = presenter.trySubmit();
            if (success) {
                startActivityFor(AudioCutFragment.class);
            }
            return;
        }
        if(id == ViewIds.btn_cancel) {
            startActivityFor(AudioCutFragment.class);
            return;
        }
    }

    /**
     * Clones the inflater into a themed context so the base class inflates the layout with the
     * theme from the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = new ContextThemeWrapper(getActivity(), getThemeStyle());
        LayoutInflater layoutInflater = inflater.cloneInContext(context);
        return super.onCreateView(layoutInflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (blinkAnimation != null) {
            animatedView.startAnimation(blinkAnimation);
        }
        // The null check covers a view that was never bound; the bar's bitmap is released after
        // the base teardown.
        if(cutSeekBar != null) {
            cutSeekBar.releaseBitmap();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        // Arguments must be present here. The flag shows exactly one of cutGroup and fadeGroup and
        // hides the other.
        boolean cutMode = getArguments().getBoolean(StringDecoder2.decode("", ""));
        if(cutMode) {
            ViewUtils2.setVisible(cutGroup, true);
            ViewUtils2.setVisible(fadeGroup, false);
        } else {
            ViewUtils2.setVisible(cutGroup, false);
            ViewUtils2.setVisible(fadeGroup, true);
        }

        setupListeners(view);
    }

    @Override
    protected VideoTrimPresenter2 createPresenter(AudioCutView view) {
        return new VideoTrimPresenter2(view);
    }

    @Override
    public void setLeftProgress(int value) {
        leftSeekBar.setProgress(value);
    }

    /**
     * Takes a speed value and sets durationText and the adsorption bar from it in code. Because
     * the listener skips changes that are not from the user, this does not call setPlaybackSpeed
     * again.
     */
    public void updateDuration(float duration) {
        int length = scale.toDisplayValue(duration);
        float speed = scale.toProgress(duration);

        String durationStr = String.format(StringDecoder2.decode("", ""), length);
        durationText.setText(durationStr);

        adsorptionSeekBar.setProgress(speed);
    }

    @Override
    public void setOverlayEnd(float offset) {
        cutSeekBar.setOverLayerProgressEnd(offset);
    }

    @Override
    public void setEndTime(long endMs) {
        ViewUtils2.setTextIfNotEmpty(endTimeText, Formatter2.formatTime(endMs));
    }

    /** The editor's confirm button while this panel is shown: as the panel's own confirm. */
    public void confirmCut() {
        if (presenter.trySubmit()) {
            startActivityFor(AudioCutFragment.class);
        }
    }
}
