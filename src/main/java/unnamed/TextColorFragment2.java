/*
 * Runs a text color panel with a horizontal list of colors and an opacity slider. Color taps and
 * slider moves go to a ZoomPresenter2 built with this fragment as its view. The TextColorView
 * methods here let it mark a color, move the slider, refresh the percent label or redraw the item
 * view found in the host activity.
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

public class TextColorFragment2 extends BaseMvpFragment<TextColorView, ZoomPresenter2> implements TextColorView {
    SeekBar opacitySeekBar;
    TextView percentText;
    private TextStyleColorAdapter colorAdapter;
    private final ArrayList<Integer> colorList;
    /**
     * Last slider value handed to the presenter; 0 matches a new SeekBar's default.
     */
    private int progress;
    private ItemView previewView;

    public TextColorFragment2() {
        this.progress = 0;
        this.colorList = new ArrayList<>();
    }

    private void onColorItemClick(BaseQuickAdapter adapter, View view, int position) {
        Integer color = this.colorAdapter.getItem(position);
        // A null item is ignored; otherwise the presenter is told first and then the adapter
        // highlights the same color.
        if (color != null) {
            this.presenter.selectIndex(color);
            this.colorAdapter.setSelectedColor(color);
        }
    }

    @Override
    public void selectColor(int color) {
        this.colorAdapter.setSelectedColor(color);
    }

    @Override
    public void invalidatePreview() {
        // The item view is looked up in the activity, not in this fragment, and findViewById may
        // return null, hence the check.
        if (this.previewView != null) {
            this.previewView.postInvalidateOnAnimation();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_text_color;
    }

    @Override
    public void forwardPropertyChange(PropertyChangeEvent evt) {
        // The event is passed on only if findTarget returns a listener; otherwise it is dropped.
        PropertyChangeListener listener = this.findTarget(PropertyChangeListener.class);
        if (listener != null) {
            listener.propertyChange(evt);
        }
    }

    @Override
    public void updatePercentText(float percent) {
        // Rescales by the slider maximum: with max 100, percent 37.4 shows 37. It reads
        // opacitySeekBar, which is only assigned in onViewCreated.
        int progress = Math.round(percent * 100.0f / this.opacitySeekBar.getMax());
        this.percentText.setText(String.valueOf(progress));
    }

    @Override
    protected ZoomPresenter2 createPresenter(TextColorView view) {
        return new ZoomPresenter2(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.previewView = activity.findViewById(ViewIds.item_view);
        // Clearing first keeps a recreated view from appending the palette twice; entry 0 sits
        // before the palette colors.
        this.colorList.clear();
        this.colorList.add(0);
        this.colorList.addAll(CollectionUtils.asList(ColorPalette.PALETTE));
        this.colorAdapter = new TextStyleColorAdapter(this.context);
        RecyclerView colorRecyclerView = view.findViewById(ViewIds.color_recycler_view);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        colorRecyclerView.setAdapter(this.colorAdapter);
        this.colorAdapter.updateData(this.colorList);
        this.colorAdapter.setOnItemClickListener((adapter, v, position) -> this.onColorItemClick(adapter, v, position));
        this.opacitySeekBar = view.findViewById(ViewIds.opacity_seek_bar);
        this.percentText = view.findViewById(ViewIds.opacity_value_text);
        this.opacitySeekBar.setMax(100);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The presenter is told only when the value actually changes, but the label is
                // refreshed on every callback.
                if (TextColorFragment2.this.progress != progress) {
                    TextColorFragment2.this.progress = progress;
                    float value = (TextColorFragment2.this.presenter).percentToValue(progress);
                    (TextColorFragment2.this.presenter).setValue(value);
                }
                TextColorFragment2.this.updatePercentText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Restores the slider to the last value this fragment kept.
        this.opacitySeekBar.setProgress(this.progress);
    }

    @Override
    public void setSliderProgress(float progress) {
        // Rounds to the nearest step, so 42.6 sets 43.
        int progressValue = Math.round(progress);
        this.opacitySeekBar.setProgress(progressValue);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The slider and label are resynced from the presenter's current percent only when the
        // fragment is shown and attached.
        if (visible && this.isAdded()) {
            this.setSliderProgress((this.presenter).getPercent());
            this.updatePercentText((this.presenter).getPercent());
        }
    }
}
