/*
 * Reads and writes the editors' settings in a private preferences file named by FILE, each under
 * its own key and default. Frame, shadow, colour, alignment, text-style and gradient values are
 * handed to PrefsStore instead. Each setter writes one key with apply. Some methods keep no state:
 * checkSupported returns true and getScreenWidth asks DisplayUtils on every call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Layout;

/**
 * The image and video editors' settings: defaults of new text and stickers, the collage and
 * background choices, counters. The saved text styles, frames and gradients are PrefsStore's.
 */
public final class Preferences {
    private static final String FILE = "editor_preferences";

    private Preferences() {
    }

    /**
     * The file is opened in private mode on every call, so callers only need a Context and hold no
     * reference to the preferences.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Each overload opens an editor for a single key and applies it, so several values written in
     * a row become several separate applies.
     */
    private static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void put(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // ---- the app ----

    public static void applyMode(Activity activity, int mode) {
        // The activity is used only as the Context for the file.
        put(activity, "editor_mode", mode);
    }

    public static void saveLanguage(Context context, String language) {
        put(context, "language", language);
    }

    public static void saveWidgetEnabled(Context context, Boolean enabled) {
        // A null Boolean is stored as false.
        put(context, "widget_enabled", enabled != null && enabled);
    }

    /** The editors run on this device. */
    public static boolean checkSupported(Context context) {
        return true;
    }

    public static int getLaunchCount(Context context) {
        return prefs(context).getInt("launch_count", 0);
    }

    public static void setLaunchCount(Context context, int count) {
        put(context, "launch_count", count);
    }

    public static boolean isFirstLaunch(Context context) {
        // True for a count of 0 or 1. If setLaunchCount(1) is called on the first launch, this
        // returns true; after the count is set to 2, it returns false.
        return getLaunchCount(context) <= 1;
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    // ---- items ----

    /** The size (dp) of an item's corner handles. */
    public static float getPivotSize(Context context) {
        // 18 dp is returned when nothing was saved.
        return prefs(context).getFloat("pivot_size", 18f);
    }

    public static boolean isFlagEnabled(Context context) {
        return prefs(context).getBoolean("bitmap_flag", false);
    }

    public static int getMaxTextureSize(Context context) {
        // With no stored value, the limit is 4096.
        return prefs(context).getInt("max_texture_size", 4096);
    }

    public static int getMaxBitmapSize(Context context) {
        // With no stored value, the limit is 2048.
        return prefs(context).getInt("max_bitmap_size", 2048);
    }

    /** A sticker's or image's frame and shadow settings, as last saved. */
    public static FrameState forContext(Context context) {
        // forContext and load both return PrefsStore.getSettings, so they give the same result;
        // getDefaultShadow uses getSettingsCopy instead.
        return PrefsStore.getSettings(context);
    }

    public static FrameState load(Context context) {
        return PrefsStore.getSettings(context);
    }

    public static FrameState getDefaultShadow(Context context) {
        return PrefsStore.getSettingsCopy(context);
    }

    /** The colour setting of the item at this index. */
    public static int getSetting(Context context, int index) {
        return PrefsStore.getIntValueIndexed(context, index);
    }

    // ---- text ----

    public static String getDefaultFontName(Context context) {
        // An empty name is returned when no font was saved.
        return prefs(context).getString("font_name", "");
    }

    public static void saveFontName(Context context, String fontName) {
        put(context, "font_name", fontName);
    }

    public static int getDefaultTextColor(Context context) {
        // New text is white until a colour is saved.
        return prefs(context).getInt("text_color", Color.WHITE);
    }

    public static void saveTextColor(Context context, int color) {
        put(context, "text_color", color);
    }

    public static Layout.Alignment getDefaultAlignment(Context context) {
        return PrefsStore.getAlignment(context);
    }

    public static TemplateBuilder getDefaultTextStyle(Context context) {
        return PrefsStore.getTextStyle(context);
    }

    // ---- collage and background ----

    public static float getCollageScale(Context context) {
        // The scale defaults to 1, while the step and overlap sizes below default to 0.
        return prefs(context).getFloat("collage_scale", 1f);
    }

    public static void setCollageScale(Context context, float scale) {
        put(context, "collage_scale", scale);
    }

    public static float getStepSize(Context context) {
        return prefs(context).getFloat("collage_step", 0f);
    }

    public static float getOverlapSize(Context context) {
        return prefs(context).getFloat("collage_overlap", 0f);
    }

    public static boolean isFitDisabled(Context context) {
        return prefs(context).getBoolean("fit_disabled", false);
    }

    public static void setZoomChanged(Context context, boolean changed) {
        put(context, "zoom_changed", changed);
    }

    public static void setFitModeChanged(Context context, boolean changed) {
        put(context, "fit_mode_changed", changed);
    }

    public static int getBackgroundMode(Context context) {
        return prefs(context).getInt("background_mode", 0);
    }

    public static int getBackgroundBitmapMode(Context context) {
        // Returns -1 while no bitmap mode has been saved, unlike the background mode, which
        // defaults to 0.
        return prefs(context).getInt("background_bitmap_mode", -1);
    }

    public static void setBackgroundBitmapMode(Context context, int mode) {
        put(context, "background_bitmap_mode", mode);
    }

    public static int[] getGradientColors(Context context) {
        return PrefsStore.getIntArray(context);
    }

    public static String getTexturePath(Context context) {
        // Null when no texture was saved, so callers must handle a missing path.
        return prefs(context).getString("texture_path", null);
    }
}
