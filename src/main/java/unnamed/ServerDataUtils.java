package unnamed;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/** The outcome of a material download. */
public final class ServerDataUtils {
    private ServerDataUtils() {
    }

    /** Whether the download completed (its progress reached 100). */
    public static boolean resolveResult(ServerData data) {
        return data != null && data.progress >= 100;
    }
}
