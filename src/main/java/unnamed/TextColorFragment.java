/*
 * A fragment that edits an item's text color and opacity. A horizontal RecyclerView lists a 0
 * entry followed by the palette, and a click sends the color to the presenter with a 4 dp size. A
 * 0–255 SeekBar sends opacity changes to the presenter and shows them as a percentage. Presenter
 * callbacks (onSizeChanged, onCleared) push state back into the list selection, the SeekBar and
 * the item view.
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

public class TextColorFragment extends BaseMvpFragment<PropertyListener,
        ItemStyleEditor>
        implements PropertyListener {
    private final int spanCount;
    /**
     * Backs the color list; it is rebuilt in onViewCreated with 0 first and then the palette.
     */
    private final ArrayList<Integer> colorList = new ArrayList<>();

    private TextStyleColorAdapter colorAdapter;

    SeekBar seekBar;

    TextView label;

    /**
     * The Item view.
     */
    private ItemView itemView;
    /**
     * The Opacity.
     */
    private int opacity;

    /**
     * Instantiates a new Text color fragment.
     */
    public TextColorFragment() {
        spanCount = 4;
    }

    private void onColorItemClick(BaseQuickAdapter adapter, View view, int i) {
        // A position that gives no item is ignored.
        Integer color = colorAdapter.getItem(i);
        if (color == null) {
            return;
        }

        // Sends the color with 4 dp converted by MediaFileUtils.dpToPx against rootView, then
        // moves the list highlight.
        presenter.setStyle(color, MediaFileUtils.dpToPx(rootView, 4.0F));
        colorAdapter.setSelectedColor(color);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.P;
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent ev) {
        // Forwards the event to the PropertyChangeListener that findTarget returns; it is dropped
        // when there is none.
        PropertyChangeListener listener = findTarget(PropertyChangeListener.class);
        if (listener != null) {
            listener.propertyChange(ev);
        }
    }

    @Override
    public void onSizeChanged(int colorId, int opacity) {
        // Shows state coming from the presenter. If the SeekBar value changes, onProgressChanged
        // runs and sends the opacity back only when it differs from the stored field.
        colorAdapter.setSelectedColor(colorId);
        seekBar.setProgress(opacity);
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onCleared() {
        if (itemView != null) {
            // Asks the item view, if it was found, to redraw on the next animation frame.
            itemView.postInvalidateOnAnimation();
        }
    }

    @Override
    protected ItemStyleEditor createPresenter(PropertyListener variantSetter) {
        return new ItemStyleEditor(variantSetter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in rootView and may be null, which onCleared checks for.
        itemView = rootView.findViewById(ViewIds.N2);

        // Clearing first stops duplicate entries when the view is created again; the list ends up
        // one longer than the palette.
        colorList.clear();
        colorList.add(0);
        colorList.addAll(CollectionUtils.toList(ColorPalette.PALETTE));

        colorAdapter = new TextStyleColorAdapter(context);
        RecyclerView recyclerView = view.findViewById(ViewIds.o4);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(colorAdapter);

        colorAdapter.updateData(colorList);
        colorAdapter.setOnItemClickListener((adapter, view14, i) -> {
            onColorItemClick(adapter, view14, i);
        });

        seekBar = view.findViewById(ViewIds.C3);
        label = view.findViewById(ViewIds.D3);
        // A maximum of 255 gives the 0–255 opacity range.
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The presenter is called only when the value changes, while the label is updated
                // on every callback.
                if (opacity != progress) {
                    opacity = progress;
                    presenter.setOpacity(opacity);
                }
                // Integer percentage of the maximum; for example, 128 × 100 / 255 = 50.
                label.setText(String.valueOf((progress * 100) / seekBar.getMax()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set after the listener is attached, so a stored non-zero opacity also updates the label.
        seekBar.setProgress(opacity);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * Static accessors for the opacity field; setOpacity changes only the field, not the SeekBar
     * or the presenter.
     */
    static int getOpacity(TextColorFragment ft) {
        return ft.opacity;
    }

    static void setOpacity(TextColorFragment ft, int progress) {
        ft.opacity = progress;
    }
}
