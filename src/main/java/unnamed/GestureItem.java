/*
 * One selectable entry of the shake-action list, pairing a title and icon with the PlaybackMode it
 * stands for.
 */
package unnamed;

/** One choice of the gesture screen: what a shake does while recording. */
public class GestureItem {
    private final String title;
    private final int iconRes;
    private final PlaybackMode actionType;
    /**
     * The only mutable field, so the screen can move the selection without rebuilding the items.
     */
    private boolean selected;

    public GestureItem(String title, int iconRes, PlaybackMode actionType, boolean selected) {
        this.title = title;
        this.iconRes = iconRes;
        this.actionType = actionType;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public PlaybackMode getActionType() {
        return actionType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
