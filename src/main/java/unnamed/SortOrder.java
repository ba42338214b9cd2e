package unnamed;

import java.util.List;

/** The items of a timeline's tracks, as BucketQueue lays them out in rows. */
public interface SortOrder {
    int getTrackCount();

    List<? extends ClipInfo> getItems();

    ClipInfo getCurrentItem();

    ClipInfo getDefaultItem(int track);

    int indexOf(ClipInfo item);

    long getTotalDuration();

    long getOffset(int index);

    boolean isAccepted(ClipInfo item);
}
