/*
 * Holds one share target: the component it points to, the label and icon it shows, a sort time,
 * and a flag marking the "more apps" entry. Label and icon stay null until set.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/** A share target of the share screen; sorts most recently used first. */
public class ShareAppInfo implements Comparable<ShareAppInfo> {
    private final String packageName;
    private final String className;
    private String label;
    private Drawable icon;
    private long sortTime;
    private boolean more;

    public ShareAppInfo(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    /** Whether this is the "more apps" entry rather than an app. */
    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    @Override
    public int compareTo(ShareAppInfo other) {
        // Arguments are reversed, so a larger sortTime sorts earlier. With times 200 and 100,
        // Long.compare(100, 200) is -1, so the 200 entry comes first. An unset time of 0 falls
        // behind any positive one.
        return Long.compare(other.sortTime, this.sortTime);
    }
}
