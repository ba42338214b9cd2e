package unnamed;

/** Dimension resources of the item track layouts. */
public final class LayoutDimens {
    /** The size of one thumbnail cell of a track. */
    public static final int cellSizeRes = com.milelia.screenrecorder.R.dimen.track_cell_size;

    private LayoutDimens() {
    }
}
