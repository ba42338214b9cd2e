package unnamed;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.List;

/**
 * The list of a choice dialog (resolution, frame rate, bit rate, ...). In the resolution mode (0)
 * each row stands for a short side; a high resolution that is not unlocked opens the unlock dialog
 * through the handler the app sets ({@link #setDialogHandler}).
 */
public class SelectableAdapter extends BaseListAdapter<String> {

    /** Shows the unlock dialog for a record code (a short side) and a reward type. */
    public interface DialogHandler {
        void show(Context context, int recordCode, String rewardType);
    }

    private static DialogHandler dialogHandler;

    private int selectedIndex;
    private int mode;
    private int[] values;

    public SelectableAdapter(Context context, List<String> list, int resLayout, int selectedIndex) {
        super(context, list, resLayout);
        this.selectedIndex = selectedIndex;
    }

    public static void setDialogHandler(DialogHandler handler) {
        dialogHandler = handler;
    }

    /** Opens the unlock dialog for the given short side. */
    public static void showHelp(Context context, int recordCode, String rewardType) {
        if (dialogHandler != null) {
            dialogHandler.show(context, recordCode, rewardType);
        }
    }

    /** A locked resolution was picked elsewhere (the resolution overlay): opens the unlock dialog. */
    public static void reportBlocked(Context context, int recordCode, String sourceId) {
        showHelp(context, recordCode, sourceId);
    }

    @Override
    public void bindView(BaseListAdapter.ViewHolder helper, String item, int position) {
        AppCompatRadioButton radioButton = (AppCompatRadioButton) helper.getView(ViewIds.radioButton);
        helper.setText(ViewIds.label, item);
        radioButton.setChecked(selectedIndex == position);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The short side of each row (resolution mode). */
    public void setSelectedItems(int[] values) {
        this.values = values;
    }

    /** The labels list was refilled in place; takes the new values and selection. */
    public void updateItems(List<String> labels, int[] values, int selectedIndex) {
        this.values = values;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /** True when the row is a high resolution that still needs unlocking. */
    public boolean isOptionEnabled(int position) {
        int value = getOptionValue(position);
        return mode == 0 && value > 0 && ResolutionHelper.isHighResolution(value)
                && !ResolutionHelper.isHighEndDevice();
    }

    public int getOptionValue(int position) {
        if (values == null || position < 0 || position >= values.length) {
            return -1;
        }
        return values[position];
    }

    public void selectItem(int position) {
        this.selectedIndex = position;
    }
}
