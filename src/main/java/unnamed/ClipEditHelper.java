package unnamed;

import android.content.Context;
import android.os.Bundle;

/** Opens the clip panels of the editor (volume, speed) for the clip it selects. */
public class ClipEditHelper {
    private final Context context;
    private final VideoEditView view;
    private final RecordPresenter2 presenter;
    private int selectedIndex = -1;

    public ClipEditHelper(Context context, VideoEditView view, RecordPresenter2 presenter) {
        this.context = context;
        this.view = view;
        this.presenter = presenter;
    }

    /** Selects the clip at index on the timeline; false when there is no such clip. */
    public boolean selectItem(int index, boolean focus) {
        if (index < 0 || index >= presenter.getClipCount()) {
            selectedIndex = -1;
            return false;
        }
        selectedIndex = index;
        view.setSelectIndex(index);
        if (focus) {
            presenter.clipManager.getItem(index).setSelected(true);
        }
        return true;
    }

    private Bundle clipArguments() {
        Bundle bundle = new Bundle();
        int index = selectedIndex >= 0 ? selectedIndex : presenter.getCurrentClipIndex();
        bundle.putInt(StringDecoder2.decode("", ""), index);
        return bundle;
    }

    /** Opens the volume panel for the selected clip. */
    public void showVolume() {
        view.showVolumeFragment(clipArguments());
    }

    /** Opens the speed panel for the selected clip. */
    public void showSpeed() {
        view.showRulerFragment(clipArguments());
    }
}
