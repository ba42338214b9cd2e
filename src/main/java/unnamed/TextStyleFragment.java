/*
 * A fragment with a horizontal colour list and two sliders, size and alpha, that forward user
 * changes to a ScaleSliderController presenter. onViewCreated builds the colour list: entry 0
 * comes first, followed by the palette. Choosing 0 resets the presenter, and choosing any other
 * value applies it. The size slider's progress minus 25 goes to the presenter and the label. When
 * values arrive from the presenter, the fields are updated before setProgress is called, so the
 * slider listeners see no difference and do not send the value back.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;
import com.milelia.screenrecorder.video.adapter.videoadapter.TextStyleColorAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class TextStyleFragment extends BaseMvpFragment<ChangeNotifierListener, ScaleSliderController> implements ChangeNotifierListener {

    TextView sizeLabel;
    SeekBar sizeSeekBar;
    TextView alphaLabel;
    SeekBar alphaSeekBar;
    private final ArrayList<Integer> colors = new ArrayList<>();
    private TextStyleColorAdapter colorAdapter;
    // The size slider's progress is offset by 25 so it can represent negative values.
    private int sizeValue = 25;
    /**
     * Holds the last alpha progress; the listener compares new progress against it so an unchanged
     * value is not sent to the presenter again.
     */
    private int alphaValue;
    private ItemView itemView;

    /**
     * These static accessors let the anonymous seek-bar listeners in onViewCreated read and set
     * the private fields.
     */
    static int getAlphaValue(TextStyleFragment nt) {
        return nt.alphaValue;
    }

    static int getSizeValue(TextStyleFragment nt) {
        return nt.sizeValue;
    }

    static void setAlphaValue(TextStyleFragment nt, int i) {
        nt.alphaValue = i;
    }

    static void setSizeValue(TextStyleFragment nt, int progress) {
        nt.sizeValue = progress;
    }

    /**
     * A null item is ignored. Otherwise the colour is applied first and then highlighted in the
     * list.
     */
    private void onColorItemClicked(BaseQuickAdapter adapter, View view, int index) {
        Integer color = colorAdapter.getItem(index);
        if (color == null) return;
        applyColor(color);
        colorAdapter.setSelectedColor(color);
    }

    /**
     * Colour 0 is the entry onViewCreated puts first in the list, and it calls reset instead of
     * applyIndex.
     */
    private void applyColor(int color) {
        if (color == 0)
            presenter.reset();
        else presenter.applyIndex(color);
    }

    /**
     * Uses the value both as the highlighted colour and as the colour to apply.
     */
    @Override
    public void setSelectedIndex(int index) {
        colorAdapter.setSelectedColor(index);
        applyColor(index);
    }

    /**
     * Copies the shadows value into alpha and the exposure plus 25 into size. For example, an
     * exposure of -3.4 rounds to -3 and gives progress 22. Before the view exists, the bars are
     * null; the fields are still updated and are applied by onViewCreated.
     */
    @Override
    public void addChangeListener(EffectSettings settings) {
        alphaValue = Math.round(settings.getShadowsValue());
        if (alphaSeekBar != null) alphaSeekBar.setProgress(alphaValue);
        sizeValue = Math.round(Math.max(settings.getExposureValue(), settings.getExposureValue())) + 25;
        if (sizeSeekBar != null) sizeSeekBar.setProgress(sizeValue);
    }

    /**
     * Requests a redraw of the item view on the next animation frame; it does nothing before
     * onViewCreated has found that view.
     */
    @Override
    public void dispose() {
        if (itemView != null) itemView.postInvalidateOnAnimation();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_text_style;
    }

    /**
     * The event is dropped when findTarget returns no listener.
     */
    @Override
    public void onPropertyChange(PropertyChangeEvent propertyChangeEvent) {
        PropertyChangeListener target = findTarget(PropertyChangeListener.class);
        if (target != null)
            target.propertyChange(propertyChangeEvent);
    }

    /**
     * Calls the empty hooks below, then resyncs the sliders through addChangeListener.
     */
    @Override
    public void removeChangeListener(EffectSettings effectSettings) {
        onStartChanged(presenter.getXPercent());
        onEndChanged(presenter.getYPercent());
        onZoomChanged(presenter.getPercent());
        onVolumeChanged(presenter.getPercent());
        addChangeListener(effectSettings);
    }

    @Override
    protected ScaleSliderController createPresenter(ChangeNotifierListener changeNotifierListener) {
        return new ScaleSliderController(changeNotifierListener);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The item view is looked up in host, not in this fragment's layout.
        itemView = host.findViewById(ViewIds.item_view);
        // Clearing first stops a recreated view from adding the entries twice.
        colors.clear();
        colors.add(0);
        colors.addAll(CollectionUtils.toList(ColorPalette.PALETTE));
        colorAdapter = new TextStyleColorAdapter(context);
        RecyclerView recyclerView = view.findViewById(ViewIds.color_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorAdapter);
        colorAdapter.updateData(colors);
        colorAdapter.setOnItemClickListener((adapter, view2, i) -> onColorItemClicked(adapter, view2, i));
        sizeSeekBar = view.findViewById(ViewIds.size_seek_bar);
        sizeLabel = view.findViewById(ViewIds.size_label);
        // Progress 0 sends scale -25 and progress 25 sends 0. The label is updated even when the
        // value is unchanged, so the initial setProgress still shows it.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getSizeValue(TextStyleFragment.this) != progress) {
                    setSizeValue(TextStyleFragment.this, progress);
                    presenter.setScale(progress - 25);
                }
                sizeLabel.setText(String.valueOf(progress - 25));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Called after the listener is attached so that the label is filled. Because the field
        // already equals the progress, the presenter is not called.
        sizeSeekBar.setProgress(sizeValue);
        alphaSeekBar = view.findViewById(ViewIds.alpha_seek_bar);
        alphaLabel = view.findViewById(ViewIds.alpha_label);
        // Alpha progress goes to setOpacity unchanged, with no offset.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getAlphaValue(TextStyleFragment.this) != progress) {
                    setAlphaValue(TextStyleFragment.this, progress);
                    presenter.setOpacity(progress);
                }
                alphaLabel.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        alphaSeekBar.setProgress(alphaValue);
    }

    /**
     * These hooks and the ones below are empty; removeChangeListener calls them.
     */
    public void onZoomChanged(float percent) {
    }

    public void onStartChanged(float xPercent) {
    }

    public void onEndChanged(float yPercent) {
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    public void onVolumeChanged(float percent) {
    }
}
