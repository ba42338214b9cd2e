package unnamed;

import android.graphics.drawable.Drawable;

/** A row with an icon and a title (the internal-audio screen's installed apps). */
public class IconTextItem {
    private final String title;
    private final Drawable icon;

    public IconTextItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
