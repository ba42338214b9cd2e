package unnamed;

import android.widget.ImageView;

/** The thumbnail request of a cell of the clip strip: the clip's file and the time the cell shows. */
public class ThumbnailRequests {

    private ThumbnailRequests() {
    }

    public static ImageLoadOptions create(TextItem3 cell, ImageView target) {
        long timeUs = cell.endTime;
        if (cell.style != null) {
            timeUs += cell.style.getStartTime();
        }
        ImageLoadOptions options = new ImageLoadOptions()
                .setTag(cell.text)
                .setDuration(timeUs)
                .setName(cell.bold ? "image" : "video");
        if (target != null) {
            options.setTarget(target);
        }
        return options;
    }
}
