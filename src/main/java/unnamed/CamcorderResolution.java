/*
 * Returns the shorter side of the back camera's high-quality recording size, caching it in
 * preferences on first use and returning 640 if anything throws.
 */
package unnamed;

import android.content.Context;
import android.media.CamcorderProfile;

public class CamcorderResolution {
    public static final String TAG = StringDecoder2.decode("", "");

    public static int readCachedResolution(final Context context) {
        int integer;
        try {
            integer = AppPreferences.getPreferences(context).getInt(StringDecoder2.decode("", ""), -1);
            // -1 means nothing is cached yet; profile 1 is CamcorderProfile.QUALITY_HIGH. The 640
            // fallback is never cached.
            if (integer == -1) {
                final CamcorderProfile value = CamcorderProfile.get(1);
                final int min = Math.min(value.videoFrameWidth, value.videoFrameHeight);
                AppPreferences.getPreferences(context).edit().putInt(StringDecoder2.decode("", ""), min).apply();
                integer = min;
            }
            return integer;
        } catch (final Throwable t) {
            t.printStackTrace();
        }
        return 640;
    }
}
