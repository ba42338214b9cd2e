package unnamed;

import java.util.List;

/** A page of the media picker (AbstractDirectoryFragment) as its presenter sees it. */
public interface MediaWallView<P> extends ItemListBase<P> {
    void onGroupsLoaded(List<ItemGroup2<MediaItem3>> groups, boolean animate);

    void onItemChanged(int position, boolean refreshSelection);
}
