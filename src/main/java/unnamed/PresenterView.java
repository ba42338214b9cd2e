/*
 * Declares the calls its presenter makes on the panel: label text, enabling controls, the seek
 * bar's value, range and visibility, the selected item and ratio, guides, and closing.
 */
package unnamed;

/** The ratio panel (RatioFragment) as its presenter, ZoomPresenter, tells it. */
public interface PresenterView extends BaseView3 {
    void setLabelText(String text);

    void setControlsEnabled(boolean enabled);

    void setSeekProgress(int value);

    void setSeekBarVisible(boolean visible);

    void closeWithAnimation();

    void setSeekMax(int value);

    void setSeekMin(int value);

    void setSelectedItem(int value);

    void showGuides(boolean primary, boolean secondary);

    void setSelectedRatio(float ratio, int position);
}
