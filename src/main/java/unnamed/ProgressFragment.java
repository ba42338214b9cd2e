/*
 * Fragment panel with a seek bar whose value is converted through ProgressMapper, a value label
 * and three clickable views. It forwards user input to VolumeControlPresenter, and the presenter
 * pushes state back through the PlaybackControls setters. Views are found and listeners bound in
 * onViewCreated, so the setters depend on that having run. Back press is consumed and routed to
 * play().
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.milelia.screenrecorder.video.fragment.video.TimelineEditFragment;
import com.fenmelio.android.verticalslidevar.AdsorptionSeekBar;

public class ProgressFragment extends TimelineEditFragment<PlaybackControls, VolumeControlPresenter> implements PlaybackControls, AdsorptionSeekBar.OnSeekBarChangeListener {
    private final String logTag10 = StringDecoder2.get("", "");
    private ImageView previewImage;
    private AdsorptionSeekBar seekBar;
    private AppCompatImageView undoButton;
    private AppCompatImageView confirmButton;
    private AppCompatTextView valueText;
    /**
     * The mapper converts between stored values, seek bar progress and the integer shown in the
     * label.
     */
    private ProgressMapper mapper = new ProgressMapper(300.0f);

    private void bindListeners() {
        this.seekBar.setOnSeekBarChangeListener(this);
        this.undoButton.setOnClickListener(this);
        this.previewImage.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
    }

    private void findViews(View view) {
        this.seekBar = (AdsorptionSeekBar) view.findViewById(ViewIds.seek_bar);
        this.undoButton = (AppCompatImageView) view.findViewById(ViewIds.undo_button);
        this.valueText = (AppCompatTextView) view.findViewById(ViewIds.value_text);
        this.previewImage = (ImageView) view.findViewById(ViewIds.preview_image);
        this.confirmButton = (AppCompatImageView) view.findViewById(ViewIds.confirm_button);
    }

    @Override
    protected VolumeControlPresenter createPresenter(PlaybackControls playback) {
        return new VolumeControlPresenter(playback);
    }

    @Override
    public void onTimeChanged(long j, int i, long j2) {
    }

    @Override
    public void setPlaybackRate(float f) {
        // Only the seek bar position changes here; the icon and label are updated through their
        // own setters.
        this.seekBar.setProgress(this.mapper.toProgress(f));
    }

    @Override
    public void setVolume(float volue) {
        // Values at or below 0.01 show the muted icon; for example, 0.005 is muted and 0.02 is
        // not.
        this.previewImage.setImageResource(volue <= 0.01f ? DrawableIds4.icon_muted : DrawableIds4.icon_unmuted);
    }

    @Override
    public void onProgressChanged(AdsorptionSeekBar seekBar, float scale, boolean set) {
        // When the flag is set, the seek value is converted back through the mapper, and the icon,
        // label and presenter all receive that converted value.
        if (set) {
            scale = this.mapper.fromProgress(scale);
            setVolume(scale);
            setPitch(scale);
            presenter.setValue(scale);
        }
    }

    @Override
    protected String getLogTag() {
        return logTag10;
    }

    @Override
    public boolean isBackHandled() {
        // Back is always reported as handled; play() calls ActivityCounter.pop for this fragment
        // class instead of letting default handling run.
        play();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.progress_fragment;
    }

    @Override
    public void play() {
        ActivityCounter.pop(host, ProgressFragment.class);
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    public void onStopTrackingTouch(AdsorptionSeekBar seekBar) {
        presenter.onShow();
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the click first; the ids below then route to the presenter, and
        // other ids are ignored here.
        super.onClick(view);
        int id = view.getId();
        if (id == ViewIds.undo_button) {
            presenter.isGestureEnabled();
        } else if (id == ViewIds.confirm_button) {
            presenter.resetValue();
        } else if (id == ViewIds.preview_image) {
            presenter.toggleValue();
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void setPitch(float value) {
        // The label shows the mapper's integer display value, formatted with a pattern string.
        this.valueText.setText(String.format(StringDecoder2.get("", ""), new Object[]{Integer.valueOf(this.mapper.toDisplayValue(value))}));
    }

    @Override
    public void setMuted(boolean mute) {
        // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does not
        // shift.
        this.confirmButton.setVisibility(mute ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        findViews(view);
        bindListeners();
    }

    @Override
    public void onStartTrackingTouch(AdsorptionSeekBar seekBar) {
        // Drag start and end are bracketed by presenter.onHide here and presenter.onShow in
        // onStopTrackingTouch.
        presenter.onHide();
    }
}
