package unnamed;

/** What a paged tab strip shows on each tab besides its title: an icon (resource id or url) and its marks. */
public interface ItemSource {
    Object getIcon(int position);

    /** Whether the tab's content can't be used yet. */
    boolean isLocked(int position);

    /** Whether the tab's content is for subscribers. */
    boolean isVip(int position);
}
