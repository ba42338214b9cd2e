/*
 * Static helpers that read display metrics and sizes, convert dp and sp to pixels, change an
 * activity's window flags and system UI visibility flags, toggle the soft keyboard and start
 * activities. Sizes go through two private lookups, metrics() and display(), which both fall back
 * to AppContext.get() when the given context is null. Several public methods return exactly what
 * the method they call returns. The window helpers change the activity's current window and decor
 * view in place, so later calls that touch the same flag override earlier ones.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/** Screen sizes, unit conversions, system bars, soft keyboard and small view helpers. */
public final class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    private DisplayUtils() {
    }

    // ---- unit conversions ----

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 2.0 gives 3, and 0.3 dp at density 1.5
        // gives 0.45, which rounds to 0.
        return Math.round(dp * density(context));
    }

    /**
     * Returns exactly what dpToPx returns, as do dp, dp2px and toPx below.
     */
    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(spToPxFloat(context, sp));
    }

    public static int sp(Context context, float sp) {
        return spToPx(context, sp);
    }

    /**
     * Unrounded result: TypedValue multiplies by the metrics' scaled density, which includes the
     * user's font size setting as well as the screen density.
     */
    public static float spToPxFloat(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    private static float density(Context context) {
        return metrics(context).density;
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to AppContext.get(); if that is null too, the system
        // resources' metrics are used, which the platform does not configure for the app's own
        // screen or orientation.
        Context c = context != null ? context : AppContext.get();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    // ---- screen sizes ----

    /** The size of the app's window area (without the system bars that take space). */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        Display display = display(context);
        // Without a display the metrics' width and height are used instead, so the returned point
        // is never null.
        if (display != null) {
            display.getSize(point);
        } else {
            DisplayMetrics dm = metrics(context);
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }

    public static Point screenSize(Context context) {
        return getScreenSize(context);
    }

    public static Point getDisplaySize(Context context) {
        return getScreenSize(context);
    }

    /** The full size of the display, system bars included. */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        Display display = display(context);
        if (display != null) {
            display.getRealSize(point);
        } else {
            DisplayMetrics dm = metrics(context);
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }

    public static Point getRealDisplaySize(Context context) {
        return getRealScreenSize(context);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    /** The shorter side of the screen, the resolution a recording gets by default. */
    public static int getDefaultValue(Context context) {
        // Uses the real size so the bars count: a 1080 x 2400 display gives 1080 in portrait and
        // in landscape alike.
        Point p = getRealScreenSize(context);
        return Math.min(p.x, p.y);
    }

    private static Display display(Context context) {
        // Same null fallback as metrics(); a missing context or window service yields null here,
        // and each caller then reads the metrics instead.
        Context c = context != null ? context : AppContext.get();
        if (c == null) {
            return null;
        }
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        return wm != null ? wm.getDefaultDisplay() : null;
    }

    public static int getStatusBarHeight(Resources res) {
        // Looks up the framework dimension by name; getIdentifier returns 0 when the platform
        // defines none, which gives a height of 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context.getResources());
    }

    public static int getTopInset(Activity activity) {
        return statusBarHeight(activity);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean hasNavigationBar(Context context) {
        Point real = getRealScreenSize(context);
        Point size = getScreenSize(context);
        // A real size that differs from the window area means bars take space, e.g. 1080 x 2400
        // against 1080 x 2274; when both match, a device without a permanent menu key is still
        // counted as having a navigation bar.
        if (real.x != size.x || real.y != size.y) {
            return true;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    // ---- windows and system bars ----

    public static void initWindow(Activity activity) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTranslucentStatus(Activity activity, boolean on) {
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, on);
    }

    public static void setTranslucentNavigation(Activity activity, boolean on) {
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, on);
    }

    public static void setFullscreen(Activity activity, boolean on) {
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN, on);
    }

    private static void setWindowFlag(Activity activity, int flag, boolean on) {
        Window window = activity.getWindow();
        if (on) {
            window.addFlags(flag);
        } else {
            window.clearFlags(flag);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Dark icons on a light status bar when {@code light} is true. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    public static void setLightSystemBars(Activity activity, boolean light) {
        setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
        // The light navigation bar flag exists only from API 26, so older versions change the
        // status bar alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setSystemUiFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    private static void setSystemUiFlag(Activity activity, int flag, boolean on) {
        View decor = activity.getWindow().getDecorView();
        // Read-modify-write keeps the other visibility flags, so turning the light status bar off
        // leaves a LAYOUT_FULLSCREEN set by setupStatusBar in place.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    /** A transparent status bar that the content draws under, with dark icons. */
    public static void setupStatusBar(Activity activity) {
        initWindow(activity);
        View decor = activity.getWindow().getDecorView();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lays the content out under the status bar, so views
        // need their own top padding, e.g. from getStatusBarHeight; the OR keeps flags already
        // set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Transparent status and navigation bars that the content draws under. */
    public static void setupSystemBars(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The navigation bar is made transparent too and LAYOUT_HIDE_NAVIGATION lets content
        // extend under it; unlike setupStatusBar, no light-icon flag is set.
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /** A dialog-like window: full width, wrapping its content, dimmed behind. */
    public static void setupDialogWindow(Activity activity) {
        Window window = activity.getWindow();
        // Width fills the screen and height follows the content; the transparent background lets
        // only the dim show around it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    // ---- views, keyboard, activities ----

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setKeyboardVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            // The view takes focus first because the input method shows for the focused view;
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view, boolean show) {
        setKeyboardVisible(view, show);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Starts an activity from any context (a new task when the context is no activity). */
    public static void startActivity(Context context, Intent intent) {
        // A context outside an activity has no task to join, so the platform needs
        // FLAG_ACTIVITY_NEW_TASK; the flag is added to the caller's own intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        // Only a missing target or a refused permission is caught and turned into false; other
        // exceptions from startActivity still propagate.
        try {
            startActivity(context, intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "no activity for " + intent, e);
            return false;
        }
    }

    public static int getPendingIntentFlags() {
        // FLAG_IMMUTABLE exists from API 23, and from Android 12 every PendingIntent must state
        // its mutability; FLAG_UPDATE_CURRENT makes an existing matching intent take the new
        // extras.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /** True when the app may write the media it saves; below API 29 asks for the storage permission if not. */
    public static boolean checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: the answer reaches the activity's
        // onRequestPermissionsResult with request code 0, and this call returns false even if the
        // user then grants it.
        activity.requestPermissions(new String[]{permission}, 0);
        return false;
    }
}
