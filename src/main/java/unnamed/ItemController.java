package unnamed;

/** Told which flip buttons the selected item offers now (ItemView via ItemEventDispatcher). */
public interface ItemController {
    void onFlagsChanged(boolean showFlipH, boolean showFlipV);
}
