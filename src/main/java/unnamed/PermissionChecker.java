/*
 * Checks runtime permissions and handles the results of a request. onRequestPermissionsResult
 * splits the results into granted and denied lists and hands them to every receiver that
 * implements PermissionListener. When all of them were granted, it then runs each receiver's
 * no-argument methods whose @OnPermissionsGranted value matches the request code, found through
 * reflection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks them, sorts a request's results into granted and denied for the
 * screen's callbacks and then runs the method marked @OnPermissionsGranted(requestCode) once all
 * were granted.
 */
public final class PermissionChecker {
    /** A screen told of a permission request's outcome. */
    public interface PermissionListener {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /** An activity told of a permission request's outcome. */
    public interface Callback extends PermissionListener {
    }

    private PermissionChecker() {
    }

    /**
     * A null context or array gives false. Null and empty entries are skipped, so an empty array
     * gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (permission == null || permission.isEmpty()) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
            Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // A permission with no matching grant result counts as denied: permissions [CAMERA,
        // RECORD_AUDIO] with results [GRANTED] give granted [CAMERA] and denied [RECORD_AUDIO].
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // For mixed results, a listener gets onPermissionsGranted and then onPermissionsDenied.
        for (Object receiver : receivers) {
            if (!granted.isEmpty() && receiver instanceof PermissionListener) {
                ((PermissionListener) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty() && receiver instanceof PermissionListener) {
                ((PermissionListener) receiver).onPermissionsDenied(requestCode, denied);
            }
            // Marked methods run only if at least one permission was granted and none were denied.
            // This check applies to every receiver, including ones that are not listeners.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults,
            Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /** Whether one of the permissions was denied with "don't ask again". */
    public static boolean somePermissionPermanentlyDenied(Fragment fragment, List<String> permissions) {
        // An empty list gives false.
        for (String permission : permissions) {
            if (isPermanentlyDenied(fragment, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPermanentlyDenied(Fragment fragment, List<String> permissions) {
        return somePermissionPermanentlyDenied(fragment, permissions);
    }

    /**
     * A permission counts as permanently denied when it is not held and the system no longer
     * offers a rationale. A permission that was never requested also meets this test.
     */
    public static boolean isPermanentlyDenied(Fragment fragment, String permission) {
        Activity activity = fragment.getActivity();
        // A fragment that is not attached to an activity gives false.
        if (activity == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Walks from the receiver's class up through its superclasses, so marked methods in a base
     * screen also run.
     */
    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        if (receiver == null) {
            return;
        }
        Class<?> type = receiver.getClass();
        while (type != null && type != Object.class) {
            for (Method method : type.getDeclaredMethods()) {
                OnPermissionsGranted annotation = method.getAnnotation(OnPermissionsGranted.class);
                if (annotation != null && annotation.value() == requestCode && method.getParameterTypes().length == 0) {
                    try {
                        // Private marked methods are reached this way.
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (Exception e) {
                        // Any failure, including an exception thrown inside the marked method, is
                        // rethrown unchecked. This stops the remaining methods and receivers.
                        throw new RuntimeException("Cannot run the method marked for request " + requestCode, e);
                    }
                }
            }
            type = type.getSuperclass();
        }
    }

    /**
     * Returns a resizable copy, unlike the fixed-size view from Arrays.asList.
     */
    static List<String> asList(String... permissions) {
        return new ArrayList<>(Arrays.asList(permissions));
    }
}
