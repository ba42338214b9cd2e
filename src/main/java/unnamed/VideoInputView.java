package unnamed;

import android.os.Bundle;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.video.fragment.video.VideoInputFragment;

/** The text panel (VideoInputFragment) as its presenter, TextEditFragment, sees it. */
public interface VideoInputView extends BaseView3 {
    /** Opens the text's timeline panel. */
    void openTimelineEdit(Bundle arguments);

    void onItemSelected(GraphicItem item);

    /** The text is being typed (the style tabs wait). */
    void setSettingsEnabled(boolean enabled);

    /** The text's editing starts (true) or ends (false): at its end the panel leaves. */
    default void setTextEditing(boolean editing) {
        setSettingsEnabled(editing);
        if (!editing) {
            removeFragment(VideoInputFragment.class);
        }
    }

    /** Builds the style tabs again. */
    void setupPager();
}
