package unnamed;

import android.os.Build;

/** The heading of the video settings: the device the settings are for. */
public final class VideoTitleProvider {
    private VideoTitleProvider() {
    }

    public static String getTitle() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        return (maker + " " + model).trim();
    }
}
