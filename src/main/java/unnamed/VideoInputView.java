package unnamed;

import android.os.Bundle;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

/** The text panel (VideoInputFragment) as its presenter, TextEditFragment, sees it. */
public interface VideoInputView extends BaseView3 {
    /** Opens the text's timeline panel. */
    void openTimelineEdit(Bundle arguments);

    void onItemSelected(GraphicItem item);

    /** The text is being typed (the style tabs wait). */
    void setSettingsEnabled(boolean enabled);

    /** Builds the style tabs again. */
    void setupPager();
}
