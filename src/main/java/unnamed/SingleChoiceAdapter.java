/*
 * Binds each string to a row's label and radio button, checking only the row whose position equals
 * selectedIndex. setSelectedIndex changes just the stored index, so rows update when they are
 * bound again.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.List;

public class SingleChoiceAdapter extends BaseListAdapter<String> {

    int selectedIndex;

    public SingleChoiceAdapter(Context context, List<String> list, int resLayout, int selectedIndex) {
        super(context, list, resLayout);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void bindView(BaseListAdapter.ViewHolder helper, String item, int position) {
        AppCompatRadioButton radioButton = (AppCompatRadioButton) helper.getView(ViewIds.radioButton);
        helper.setText(ViewIds.label, item);
        radioButton.setChecked(selectedIndex == position);
    }

    public void setSelectedIndex(int position) {
        this.selectedIndex = position;
    }
}
