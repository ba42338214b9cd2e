package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host (Robolectric has no shadow of the screen-capture service), not app code. The
 * consent intent names the system's consent screen, which this device has (so the intent resolves);
 * a consent answered with RESULT_OK and its data gives a MediaProjection, any other answer none, as
 * the framework does.
 */
@Implements(MediaProjectionManager.class)
public class ShadowMediaProjectionManager {

    /** The system's screen-capture consent screen. */
    public static final ComponentName CONSENT = new ComponentName("com.android.systemui",
            "com.android.systemui.mediaprojection.permission.MediaProjectionPermissionActivity");

    @Implementation
    protected Intent createScreenCaptureIntent() {
        return consentIntent();
    }

    @Implementation(minSdk = 34)
    protected Intent createScreenCaptureIntent(MediaProjectionConfig config) {
        return consentIntent();
    }

    @Implementation
    protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
        if (resultCode != Activity.RESULT_OK || resultData == null) {
            return null;
        }
        return new MediaProjection(RuntimeEnvironment.getApplication(), null);
    }

    private static Intent consentIntent() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(CONSENT);
        return new Intent().setComponent(CONSENT);
    }
}
