/*
 * Editor control panel: it binds four tabs and two seek bars and turns user input into presenter
 * calls. The brightness seek bar (0..100) goes through brightnessMapper to applyZoom, and the hue
 * seek bar (0..360) goes through hueMapper to moveItemTo; both also resize a pair of weighted bar
 * segments and a number readout. The first and fourth tabs reveal their settings panels and ask
 * for mode 1, while the second and third start flip and rotate actions whose callbacks toggle the
 * loading bar. The reset button sends the defaults 50 and 180 and moves both seek bars back to
 * them.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerFragment extends BasePresenterFragment<EditorScreen, EditorFragment> implements EditorScreen, View.OnClickListener {
    public final String screenName = StringDecoder2.decode("", "");
    /**
     * Turns brightness progress into the displayed number and into the scale given to applyZoom;
     * onPointChanged reconfigures it.
     */
    ZoomScaleMapper brightnessMapper = new ZoomScaleMapper();
    /**
     * Turns hue progress into the displayed number and into the angle given to moveItemTo.
     */
    AngleMapper hueMapper = new AngleMapper();
    /**
     * Current mode; updateState acts only while it is 7, and onStateRestored can set it back.
     */
    int state;
    int lastState;
    View firstTab;
    View fourthTab;
    View firstPanel;
    View fourthPanel;
    SeekBar brightnessSeekBar;
    SeekBar hueSeekBar;
    LinearLayout brightnessBar;
    LinearLayout hueBar;
    TextView brightnessValueText;
    TextView hueValueText;
    View secondTab;
    View thirdTab;
    ImageView firstIcon;
    ImageView fourthIcon;
    TextView firstLabel;
    TextView fourthLabel;
    ProgressBar loadingBar;
    TextView hintText;


    private void updateHueUi(int i) {
        // The readout shows the mapped value, while the bar weights use raw progress: at progress
        // 90 of 360 the filled segment gets weight 90 and the rest gets 270, a quarter of the
        // space.
        int a = this.hueMapper.toDisplayValue(i);
        TextView textView = this.hueValueText;
        textView.setText("" + a);
        int max = this.hueSeekBar.getMax() - i;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0, i);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, 0, max);
        this.hueBar.findViewById(R.id.hue_amount_progress).setLayoutParams(layoutParams);
        this.hueBar.findViewById(R.id.hue_max_progress).setLayoutParams(layoutParams2);
    }

    private void updateBrightnessUi(int i) {
        // Same split for brightness: progress 30 of 100 gives weights 30 and 70.
        int a = this.brightnessMapper.progressToValue(i);
        TextView textView = this.brightnessValueText;
        textView.setText("" + a);
        int max = this.brightnessSeekBar.getMax() - i;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0, i);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, 0, max);
        this.brightnessBar.findViewById(R.id.amount_progress).setLayoutParams(layoutParams);
        this.brightnessBar.findViewById(R.id.max_progress).setLayoutParams(layoutParams2);
    }

    private void setLoadingVisible(boolean z) {
        ProgressBar progressBar = this.loadingBar;
        int i;
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden bar takes no layout space.
        if (z) {
            i = 0;
        } else {
            i = 8;
        }
        progressBar.setVisibility(i);
    }

    private void setupSeekBars() {
        // The default max is already 100, so 50 is not clamped even though setMax comes next.
        this.brightnessSeekBar.setProgress(50);
        this.brightnessSeekBar.setMax(100);
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Only user drags reach the presenter; the programmatic setProgress calls here,
                // after the listener is attached, and in resetDefaults never call applyZoom.
                if (z) {
                    ColorPickerFragment colorPickerFragment = ColorPickerFragment.this;
                    float scale = colorPickerFragment.brightnessMapper.computeScale(i);
                    ColorPickerFragment.this.updateBrightnessUi(i);
                    ((EditorFragment) ColorPickerFragment.this.presenter).applyZoom(scale, false);
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.brightnessSeekBar.setProgress(this.brightnessMapper.getProgress());
        // Posted to the seek bar's message queue, so the readout and weights are applied after the
        // current UI-thread work rather than during binding.
        this.brightnessSeekBar.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ColorPickerFragment.this.updateBrightnessUi(ColorPickerFragment.this.brightnessMapper.getProgress());
            }
        });
        // setMax must come before setProgress(180), because with the default max of 100 the value
        // would be clamped to 100.
        this.hueSeekBar.setMax(360);
        this.hueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // As with brightness, only user changes call moveItemTo, here with the angle
                // hueMapper gives for the progress.
                if (z) {
                    ColorPickerFragment colorPickerFragment = ColorPickerFragment.this;
                    float b = colorPickerFragment.hueMapper.toAngle(i);
                    ColorPickerFragment.this.updateHueUi(i);
                    ((EditorFragment) ColorPickerFragment.this.presenter).moveItemTo(b);
                }
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.hueSeekBar.setProgress(180);
        this.hueSeekBar.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ColorPickerFragment.this.updateHueUi(180);
            }
        });
    }

    private void updateState(int i) {
        // Mode changes are accepted only from state 7; afterwards state holds i (1 from onClick),
        // so further calls are ignored until onStateRestored brings back 7.
        if (this.state == 7) {
            this.lastState = i;
            this.state = i;
            this.presenter.selectMode(i);
        }
    }

    /**
     * Only the first and fourth tabs have highlight colours and panels; passing the second or
     * third tab dims both icons and labels and hides both panels.
     */
    private void selectTab(View view) {
        int color = this.rootView.getResources().getColor(R.color.tuner_control_active);
        int color2 = this.rootView.getResources().getColor(R.color.tuner_control_fg);
        this.fourthIcon.setColorFilter(view == this.fourthTab ? color : color2);
        this.firstIcon.setColorFilter(view == this.firstTab ? color : color2);
        this.fourthLabel.setTextColor(view == this.fourthTab ? color : color2);
        this.firstLabel.setTextColor(view == this.firstTab ? color : color2);
        this.firstPanel.setVisibility(view == this.firstTab ? 0 : 8);
        this.fourthPanel.setVisibility(view == this.fourthTab ? 0 : 8);
    }

    private void bindViews(View view) {
        this.hintText = view.findViewById(R.id.hint_text);
        this.firstTab = view.findViewById(R.id.first_tab);
        this.secondTab = view.findViewById(R.id.second_tab);
        this.thirdTab = view.findViewById(R.id.third_tab);
        this.fourthTab = view.findViewById(R.id.fourth_tab);
        this.firstIcon = view.findViewById(R.id.first_icon);
        this.fourthIcon = view.findViewById(R.id.fourth_icon);
        this.firstLabel = view.findViewById(R.id.first_label);
        this.fourthLabel = view.findViewById(R.id.fourth_label);
        this.firstPanel = view.findViewById(R.id.first_settings);
        this.fourthPanel = view.findViewById(R.id.fourth_settings);
        this.brightnessValueText = view.findViewById(R.id.brightness_amount);
        this.hueValueText = view.findViewById(R.id.hue_amount);
        this.hueSeekBar = view.findViewById(R.id.hue_seeker);
        this.brightnessSeekBar = view.findViewById(R.id.brightness_seeker);
        this.brightnessBar = view.findViewById(R.id.brightness_group);
        this.hueBar = view.findViewById(R.id.hue_group);
        // The loading bar is looked up in rootView, not in the view passed in as the other lookups
        // are.
        this.loadingBar = this.rootView.findViewById(R.id.progress_bar);
        View reset = view.findViewById(R.id.reset);
        // One TouchDimListener instance is shared by all four tabs.
        TouchDimListener touchDimListener = new TouchDimListener();
        this.firstTab.setOnTouchListener(touchDimListener);
        this.fourthTab.setOnTouchListener(touchDimListener);
        this.thirdTab.setOnTouchListener(touchDimListener);
        this.secondTab.setOnTouchListener(touchDimListener);
        this.firstTab.setOnClickListener(this);
        this.fourthTab.setOnClickListener(this);
        this.thirdTab.setOnClickListener(this);
        this.secondTab.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.submenu_speed)).setText(MediaFileUtils.capitalize(getResources().getString(R.string.thumbor_transform_brightness)));
        ((TextView) view.findViewById(R.id.submenu_size)).setText(MediaFileUtils.capitalize(getResources().getString(R.string.thumbor_transform_hue)));
        // Seek bar changes made by resetDefaults do not pass the fromUser guard, so the default
        // zoom and angle are sent to the presenter here first.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view2) {
                ((EditorFragment) ColorPickerFragment.this.presenter).isBusy();
                ((EditorFragment) ColorPickerFragment.this.presenter).applyZoom(ColorPickerFragment.this.brightnessMapper.computeScale(50), false);
                ((EditorFragment) ColorPickerFragment.this.presenter).moveItemTo(ColorPickerFragment.this.hueMapper.toAngle(180));
                ColorPickerFragment.this.resetDefaults();
            }
        });
        // Runs last because its listeners and posted runnables use the seek bars, bars and
        // readouts bound above.
        setupSeekBars();
    }

    @Override
    protected EditorFragment createPresenter(EditorScreen screen) {
        // The seek bar listeners and the reset handler cast presenter to EditorFragment to call
        // applyZoom and moveItemTo.
        return new EditorFragment(screen);
    }

    /**
     * Public and null-guarded so it can run before bindViews has set the seek bars; it only moves
     * the UI back to 50 and 180 without calling the presenter.
     */
    public void resetDefaults() {
        if (this.brightnessSeekBar != null && this.brightnessMapper != null) {
            this.brightnessSeekBar.setProgress(50);
            this.brightnessSeekBar.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ColorPickerFragment.this.updateBrightnessUi(50);
                }
            });
        }
        if (this.hueSeekBar != null) {
            this.hueSeekBar.setProgress(180);
            this.hueSeekBar.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ColorPickerFragment.this.updateHueUi(180);
                }
            });
        }
    }

    @Override
    public String getScreenName() {
        return this.screenName;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.editor_control_screen;
    }

    @Override
    public void onPointChanged(float f, float f2) {
        // Forwards both coordinates to brightnessMapper; the brightness seek bar itself is not
        // moved here.
        this.brightnessMapper.configure(f, f2);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Highlighting happens before the branch, so clicking the second or third tab also clears
        // the first and fourth highlights and panels.
        selectTab(view);
        if (view == this.firstTab) {
            this.hintText.setVisibility(8);
            updateState(1);
        } else if (view == this.secondTab) {
            // The second and third tabs show the hint, while the first and fourth hide it.
            this.hintText.setVisibility(0);
            this.presenter.flipHorizontal(new ResultCallback4<Boolean>() {
                @Override
                public void accept(Boolean bool) {
                    ColorPickerFragment.this.setLoadingVisible(bool);
                }
            });
        } else if (view == this.thirdTab) {
            this.hintText.setVisibility(0);
            this.presenter.rotateRightAnimated(new ResultCallback4<Boolean>() {
                @Override
                public void accept(Boolean bool) {
                    // Only the rotate action also forwards its loading state to listener; the flip
                    // callback updates the local bar alone.
                    ColorPickerFragment.this.listener.setLoading(bool);
                    ColorPickerFragment.this.setLoadingVisible(bool);
                }
            });
        } else if (view == this.fourthTab) {
            this.hintText.setVisibility(8);
            updateState(1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        bindViews(view);
    }



    @Override
    public void setLoading(boolean loading) {
        setLoadingVisible(loading);
    }

    @Override
    public void setReady(boolean ready) {
        // The null checks cover calls that arrive before bindViews has run.
        if (brightnessSeekBar != null) {
            brightnessSeekBar.setEnabled(ready);
        }
        if (hueSeekBar != null) {
            hueSeekBar.setEnabled(ready);
        }
    }

    @Override
    public void notifyChanged() {
        if (brightnessSeekBar != null) {
            // Only the brightness readout and weights are refreshed; the hue bar is left as it is.
            updateBrightnessUi(brightnessSeekBar.getProgress());
        }
    }

    @Override
    public void refresh() {
        if (rootView != null) {
            rootView.invalidate();
        }
    }

    @Override
    public void onStateRestored(int i) {
        // Restoring 7 is what lets updateState accept the next tab click.
        this.state = i;
        this.lastState = i;
    }
}
