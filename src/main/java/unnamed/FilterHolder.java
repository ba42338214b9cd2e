package unnamed;

import com.milelia.screenrecorder.gui.filter.ISCropFilter;

/** Keeps the crop chosen in the crop screen when it closes (null: cancelled), for the editor to take. */
public class FilterHolder {

    private static ISCropFilter filter;

    public static void setFilter(ISCropFilter cropFilter) {
        filter = cropFilter;
    }

    public static ISCropFilter getFilter() {
        return filter;
    }
}
