package unnamed;

/** Told when the items of a store (audio clips, graphic items) change; override what is needed. */
public interface ItemChangeListener extends ChangeListener {
    @Override
    default void onAdded(ClipInfo item) {
    }

    @Override
    default void onRemoved(ClipInfo item) {
    }

    @Override
    default void onItemAdded(ClipInfo item) {
    }

    @Override
    default void onItemRemoved(ClipInfo item) {
    }

    @Override
    default void onItemUpdated(ClipInfo item, int fromLayer, int fromTrack, int toLayer, int toTrack) {
    }
}
