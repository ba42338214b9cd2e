/*
 * Reads and writes app settings through SharedPreferences in two groups. The first group uses a
 * private file and keys from StringDecoder2; its writes go through the putX2 helpers, which either
 * apply each write at once or queue it in a shared static editor opened by beginEdit and flushed
 * by commitEdit. Objects such as FrameState, TemplateBuilder, int arrays and EncodeParams are
 * stored as JSON text made by JsonParser, and readers fall back to fresh defaults when nothing is
 * stored. The second group uses the "video_editor" file with literal keys, and every write there
 * is applied immediately, even while a batch is open. Export profiles are handed to
 * AppPreferences.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;

public class PrefsStore {

    // While non-null, writes are batched into this editor until commitEdit is called.
    private static SharedPreferences.Editor editor;

    /**
     * Puts the value into the open batch when beginEdit has been called; otherwise it applies a
     * one-off edit, which updates memory at once and writes to disk in the background.
     */
    public static void putBoolean2(Context context, String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        } else {
            getPreferences(context).edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Same routing as putBoolean2, for a float.
     */
    public static void putFloat2(Context context, String fit_center, float i) {

        if (editor != null) {
            editor.putFloat(fit_center, i);
        } else {
            getPreferences(context).edit().putFloat(fit_center, i).apply();
        }
    }

    /**
     * Same routing as putBoolean2, for an int.
     */
    public static void putInt2(Context context, String fit_center, int i) {

        if (editor != null) {
            editor.putInt(fit_center, i);
        } else {
            getPreferences(context).edit().putInt(fit_center, i).apply();
        }
    }

    /**
     * Same routing as putBoolean2, for a string.
     */
    public static void putString2(Context context, String fit_center, String i) {

        if (editor != null) {
            editor.putString(fit_center, i);
        } else {
            getPreferences(context).edit().putString(fit_center, i).apply();
        }
    }

    /**
     * Like the other one-line savers, it goes through a putX2 helper, so the write joins any open
     * batch.
     */
    public static void saveIntValue(Context context, int value) {
        putInt2(context, StringDecoder2.decode("", ""), value);
    }

    public static void saveBooleanValue(Context context, Boolean b) {
        putBoolean2(context, StringDecoder2.decode("", ""), b);
    }

    public static void saveIntValueTwo(Context context, int i) {
        putInt2(context, StringDecoder2.decode("", ""), i);
    }

    public static void saveFloatValue(Context context, float progr) {
        putFloat2(context, StringDecoder2.decode("", ""), progr);
    }

    public static void saveStringValue(Context context, String str) {
        putString2(context, StringDecoder2.decode("", ""), str);
    }

    public static void saveBooleanFlag(Context context, boolean isShow) {
        putBoolean2(context, StringDecoder2.decode("", ""), isShow);
    }

    public static void saveIntValueThree(Context context, int key) {
        putInt2(context, StringDecoder2.decode("", ""), key);
    }

    /**
     * A null argument is replaced by a new FrameState, so defaults are stored rather than nothing.
     * An empty JSON result skips the write. Any serialization exception is printed and swallowed,
     * which leaves the previous stored value in place.
     */
    public static void saveSettings(Context context, FrameState adjustSettings) {
        try {
            if (adjustSettings == null) adjustSettings = new FrameState();
            String json = new JsonParser().toJson(adjustSettings);
            if (TextUtils.isEmpty(json)) return;
            putString2(context, StringDecoder2.decode("", ""), json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null, empty-JSON and exception handling match saveSettings; getSettingsCopy reads the result
     * back.
     */
    public static void saveSettingsCopy(Context context, FrameState adjustSettings) {
        try {
            if (adjustSettings == null) adjustSettings = new FrameState();
            String json = new JsonParser().toJson(adjustSettings);
            if (TextUtils.isEmpty(json)) return;
            putString2(context, StringDecoder2.decode("", ""), json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveIntValueFour(Context context, int intShadowColor) {
        putInt2(context, StringDecoder2.decode("", ""), intShadowColor);
    }

    public static void saveStringValueTwo(Context context, String resourceId) {
        putString2(context, StringDecoder2.decode("", ""), resourceId);
    }

    /**
     * A null style becomes a new TemplateBuilder before serializing; an empty JSON result or an
     * exception leaves the stored value as it was.
     */
    public static void saveTextStyle(Context context, TemplateBuilder textStyle) {
        try {
            if (textStyle == null) textStyle = new TemplateBuilder();
            String json = new JsonParser().toJson(textStyle);
            if (TextUtils.isEmpty(json)) return;
            putString2(context, StringDecoder2.decode("", ""), json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void saveBooleanFlagTwo(Context context, boolean isShow) {
        putBoolean2(context, StringDecoder2.decode("", ""), isShow);
    }

    /**
     * If a batch is already open, it is applied first, so its queued writes are kept. The lint
     * suppression is needed because the editor is only applied later, in commitEdit.
     */
    @SuppressLint("CommitPrefEdits")
    public static void beginEdit(Context context) {
        if (editor != null) commitEdit(context);
        editor = getPreferences(context).edit();
    }

    /**
     * With no batch open this only clears the field. Afterwards the putX2 helpers go back to
     * applying each write immediately.
     */
    public static void commitEdit(Context context) {
        if (editor != null) editor.apply();
        editor = null;
    }

    /**
     * Returns 2 when nothing is stored.
     */
    public static int getIntValue(Context context) {
        int defaultValue = 2;
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), defaultValue);
    }

    /**
     * Returns 0 without reading the float whenever getBooleanValue is false, so a stored float is
     * ignored while that flag is off or unset.
     */
    public static float getFloatValueIfEnabled(Context context) {
        if (!getBooleanValue(context)) return 0;
        return getPreferences(context).getFloat(StringDecoder2.decode("", ""), 0);
    }

    public static float getFloatValueDefaultOne(Context context) {
        return getPreferences(context).getFloat(StringDecoder2.decode("", ""), 1);
    }

    /**
     * Returns {-1, -1} in three cases: the stored string is empty or missing, it fails to parse
     * (Throwable is caught), or it parses to an empty array. For example, a stored "[]" becomes
     * {-1, -1}, while "[3,7]" comes back as {3, 7}.
     */
    public static int[] getIntArray(Context context) {
        String json = getPreferences(context).getString(StringDecoder2.decode("", ""), "");
        int[] text2 = null;
        try {
            text2 = new JsonParser().fromJson(json, new TypeToken<int[]>() {
            }.getType());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (text2 == null || text2.length == 0) text2 = new int[]{-1, -1};
        return text2;
    }

    /**
     * Returns 2 when nothing is stored.
     */
    public static int getIntValueDefaultTwo(Context context) {
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), 2);
    }

    public static float getFloatValue(Context context) {
        return getPreferences(context).getFloat(StringDecoder2.decode("", ""), 0);
    }

    public static int getIntValueDefaultOne(Context context) {
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), 1);
    }

    /**
     * Returns 4096 when nothing is stored.
     */
    public static int getIntValueDefault4096(Context context) {
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), 4096);
    }

    /**
     * The default comes from Color.parseColor on a StringDecoder2 string. It is computed on every
     * call, even when a stored colour exists.
     */
    public static int getColorValue(Context context) {
        String key = StringDecoder2.decode("", "");
        int color = Color.parseColor(StringDecoder2.decode("", ""));
        return getPreferences(context).getInt(key, color);
    }

    /**
     * Returns 1 both when the flag from getBooleanValue is off and when no float is stored.
     */
    public static float getFloatValueIfEnabledDefaultOne(Context context) {
        if (!getBooleanValue(context)) return 1;
        return getPreferences(context).getFloat(StringDecoder2.decode("", ""), 1);
    }

    public static String getStringValue(Context context) {
        return getPreferences(context).getString(StringDecoder2.decode("", ""), "");
    }

    public static int getIntValueDefaultZero(Context context) {
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), 0);
    }

    /**
     * The default colour is parsed on each call, as in getColorValue.
     */
    public static int getColorValueTwo(Context context) {
        String key = StringDecoder2.decode("", "");
        int shadowColor = Color.parseColor(StringDecoder2.decode("", ""));
        return getPreferences(context).getInt(key, shadowColor);
    }

    public static SharedPreferences getPreferences(Context context) {
        try {
            return context.getSharedPreferences(StringDecoder2.decode("", ""), Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return context.getSharedPreferences(StringDecoder2.decode("", ""), Context.MODE_PRIVATE);
    }

    /**
     * A missing or empty string yields a default FrameState. Parse exceptions are not caught here,
     * so they reach the caller.
     */
    public static FrameState getSettings(Context context) {
        String json = getPreferences(context).getString(StringDecoder2.decode("", ""), "");
        if (TextUtils.isEmpty(json)) return new FrameState();
        return new JsonParser().fromJson(json, FrameState.class);
    }

    public static int getColorValueThree(Context context) {
        String key = StringDecoder2.decode("", "");
        int intBackgroundColor = Color.parseColor(StringDecoder2.decode("", ""));
        return getPreferences(context).getInt(key, intBackgroundColor);
    }

    /**
     * The key is a StringDecoder2 prefix with the index appended as decimal text, so index 3
     * appends "3". Each index has its own default from ColorDefaults.getDefault.
     */
    public static int getIntValueIndexed(Context context, int index) {
        return getPreferences(context).getInt(StringDecoder2.decode("", "") + index, ColorDefaults.getDefault(index));
    }

    public static FrameState getSettingsCopy(Context context) {
        String json = getPreferences(context).getString(StringDecoder2.decode("", ""), "");
        if (TextUtils.isEmpty(json)) return new FrameState();
        return new JsonParser().fromJson(json, FrameState.class);
    }

    /**
     * The stored value is an enum constant name, and the default is ALIGN_CENTER's name. valueOf
     * throws IllegalArgumentException if the stored text names no Layout.Alignment constant.
     */
    public static Layout.Alignment getAlignment(Context context) {
        return Layout.Alignment.valueOf(getPreferences(context).getString(StringDecoder2.decode("", ""), Layout.Alignment.ALIGN_CENTER.toString()));
    }

    public static int getIntValueDefaultMinusOne(Context context) {
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), -1);
    }

    public static String getStringValueTwo(Context context) {
        return getPreferences(context).getString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    /**
     * A missing, empty or unparsable value gives a new TemplateBuilder. After parsing, any zoom
     * index other than -1 replaces the stored zoom with ZoomMath.getZoom(context).
     */
    public static TemplateBuilder getTextStyle(Context context) {
        try {
            String json = getPreferences(context).getString(StringDecoder2.decode("", ""), null);
            if (!TextUtils.isEmpty(json)) {
                TemplateBuilder textStyle = new JsonParser().fromJson(json, TemplateBuilder.class);
                if (textStyle != null && textStyle.getStyleValue() == 0) textStyle.setStyleValue(0);
                if (textStyle != null && textStyle.getZoomIndex() != -1)
                    textStyle.setZoom(ZoomMath.getZoom(context));
                return textStyle;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new TemplateBuilder();
    }

    /**
     * This flag gates getFloatValueIfEnabled and getFloatValueIfEnabledDefaultOne; it is false
     * until written.
     */
    public static boolean getBooleanValue(Context context) {
        return getPreferences(context).getBoolean(StringDecoder2.decode("", ""), false);
    }

    public static boolean getBooleanValueTwo(Context context) {
        return getPreferences(context).getBoolean(StringDecoder2.decode("", ""), false);
    }

    public static boolean getBooleanValueThree(Context context) {
        return getPreferences(context).getBoolean(StringDecoder2.decode("", ""), false);
    }

    public static boolean getBooleanValueFour(Context context) {
        return getPreferences(context).getBoolean(StringDecoder2.decode("", ""), false);
    }

    // The editor's settings; each has its own key in the editor's preferences file.
    private static SharedPreferences editorPrefs(Context context) {
        // Everything through this file bypasses the static batching editor, so these writes take
        // effect even between beginEdit and commitEdit.
        return context.getSharedPreferences("video_editor", Context.MODE_PRIVATE);
    }
    public static int getBackgroundMode(Context context) {
        return editorPrefs(context).getInt("background_mode", 0);
    }
    /** The frame rate an export takes when none is chosen (the chosen one, 0 when unset, is getFrameRate). */
    public static int getDefaultFrameRate(Context context) {
        // Fixed value; the context is not read.
        return 30;
    }
    public static int getFrameRate(Context context) {
        // Returns 30 when nothing is stored. setFontIndex writes this same "frame_rate" entry.
        return editorPrefs(context).getInt("frame_rate", 30);
    }
    public static int getMaxItems(Context context) {
        return editorPrefs(context).getInt("max_items", 0);
    }
    public static int getNoteCountValue(Context context) {
        // Reads the same "resolution" entry that getVideoQuality reads and setNoteCount writes.
        return editorPrefs(context).getInt("resolution", 0);
    }
    public static int getRetryCount(Context context) {
        return editorPrefs(context).getInt("retry_count", 0);
    }
    public static int getOutputFormat(Context context) {
        return editorPrefs(context).getInt("output_format", 0);
    }
    public static String getPendingClipsJson(Context context) {
        // Returns null until setEditingClipJson stores something.
        return editorPrefs(context).getString("editing_clip_json", null);
    }
    public static int getReplaceClipIndex(Context context) {
        // Returns -1 when no index is stored.
        return editorPrefs(context).getInt("replace_clip_index", -1);
    }
    public static String getUserName(Context context) {
        return editorPrefs(context).getString("user_name", null);
    }
    public static int getVideoQuality(Context context) {
        // Returns 0 when unset, and getEncodeParams uses it as its fallback quality.
        return editorPrefs(context).getInt("resolution", 0);
    }
    public static boolean isEditFromRecord(Context context) {
        return editorPrefs(context).getBoolean("edit_from_record", false);
    }
    public static boolean isEditorMode(Context context) {
        return editorPrefs(context).getBoolean("editor_mode", false);
    }
    public static boolean isEncodeErrorReported(Context context) {
        return editorPrefs(context).getBoolean("encode_error_reported", false);
    }
    public static boolean isHwEncodeEnabled(Context context) {
        // Returns true until a false is stored.
        return editorPrefs(context).getBoolean("hw_encode", true);
    }
    public static boolean isHwEncodeForced(Context context) {
        return editorPrefs(context).getBoolean("hw_encode_forced", false);
    }
    public static boolean isReminderOn(Context context) {
        // Reads the "vibrate" entry that setVibrate writes, and returns true when it is unset.
        return editorPrefs(context).getBoolean("vibrate", true);
    }
    public static boolean shouldShowGifPrompt(Context context) {
        // Returns true until setShowGifPrompt stores false.
        return editorPrefs(context).getBoolean("show_gif_prompt", true);
    }
    public static boolean shouldShowTouchPrompt(Context context) {
        // Returns true until setShowTouchPrompt stores false.
        return editorPrefs(context).getBoolean("show_touch_prompt", true);
    }
    public static void setEncodeErrorReported(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("encode_error_reported", value).apply();
    }
    public static void setEditingClipJson(Context context, String value) {
        editorPrefs(context).edit().putString("editing_clip_json", value).apply();
    }
    public static void setEditorActive(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("editor_active", value).apply();
    }
    public static void setEncodeResult(Context context, int value) {
        editorPrefs(context).edit().putInt("encode_result", value).apply();
    }
    public static void setHasSavedDraft(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("has_saved_draft", value).apply();
    }
    public static void setImageDuration(Context context, long value) {
        editorPrefs(context).edit().putLong("image_duration", value).apply();
    }
    public static void setLastSaveTime(Context context, long value) {
        editorPrefs(context).edit().putLong("last_save_time", value).apply();
    }
    public static void setShowGifPrompt(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("show_gif_prompt", value).apply();
    }
    public static void setShowTouchPrompt(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("show_touch_prompt", value).apply();
    }
    public static void setVibrate(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("vibrate", value).apply();
    }
    public static void setAnalytics(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("analytics", value).apply();
    }
    public static void setAutoBackupDays(Context context, int value) {
        editorPrefs(context).edit().putInt("auto_backup_days", value).apply();
    }
    public static void setCloudSync(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("cloud_sync", value).apply();
    }
    public static void setCountryCode(Context context, String value) {
        editorPrefs(context).edit().putString("country_code", value).apply();
    }
    public static void setDefaultName(Context context, String value) {
        editorPrefs(context).edit().putString("default_name", value).apply();
    }
    public static void setDeviceId(Context context, String value) {
        editorPrefs(context).edit().putString("device_id", value).apply();
    }
    public static void setFolderName(Context context, String value) {
        editorPrefs(context).edit().putString("folder_name", value).apply();
    }
    public static void setFontIndex(Context context, int value) {
        // Writes the "frame_rate" entry, so the value becomes what getFrameRate returns.
        editorPrefs(context).edit().putInt("frame_rate", value).apply();
    }
    public static void setFontScale(Context context, float value) {
        editorPrefs(context).edit().putFloat("font_scale", value).apply();
    }
    public static void setIconSize(Context context, int value) {
        editorPrefs(context).edit().putInt("icon_size", value).apply();
    }
    public static void setLanguage(Context context, String value) {
        editorPrefs(context).edit().putString("language", value).apply();
    }
    public static void setLastSearch(Context context, String value) {
        editorPrefs(context).edit().putString("last_search", value).apply();
    }
    public static void setNoteCount(Context context, int value) {
        // Writes "resolution", the entry read by getNoteCountValue and getVideoQuality.
        editorPrefs(context).edit().putInt("resolution", value).apply();
    }
    public static void setNotify(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("notify", value).apply();
    }
    public static void setOfflineToken(Context context, String value) {
        editorPrefs(context).edit().putString("offline_token", value).apply();
    }
    public static void setRecentFolder(Context context, String value) {
        editorPrefs(context).edit().putString("recent_folder", value).apply();
    }
    public static void setRetention(Context context, int value) {
        editorPrefs(context).edit().putInt("retention", value).apply();
    }
    public static void setRetryCount(Context context, int value) {
        editorPrefs(context).edit().putInt("retry_count", value).apply();
    }
    public static void setSyncTime(Context context, long value) {
        editorPrefs(context).edit().putLong("sync_time", value).apply();
    }
    public static void setTemplateName(Context context, String value) {
        editorPrefs(context).edit().putString("template_name", value).apply();
    }
    public static void setViewMode(Context context, int value) {
        editorPrefs(context).edit().putInt("view_mode", value).apply();
    }
    public static void setWifiOnly(Context context, boolean value) {
        editorPrefs(context).edit().putBoolean("wifi_only", value).apply();
    }
    public static void setIndexedInt(Context context, String key, int value) {
        // The key gets an "indexed_" prefix, so key "a" is stored as "indexed_a".
        editorPrefs(context).edit().putInt("indexed_" + key, value).apply();
    }

    public static void setColors(Context context, int[] colors) {
        // A null array stores null, which SharedPreferences treats as removing the entry;
        // otherwise the array is stored as JSON text.
        editorPrefs(context).edit().putString("colors", colors == null ? null : new JsonParser().toJson(colors)).apply();
    }

    public static void markTipShown(Context context, String tip) {
        // The key is "tip_" plus the tip name; once marked, shouldShowTip returns false for that
        // tip.
        editorPrefs(context).edit().putBoolean("tip_" + tip, true).apply();
    }

    public static boolean shouldShowTip(Context context, String tip) {
        // Returns true for any tip never marked, because the lookup defaults to false and is then
        // negated.
        return !editorPrefs(context).getBoolean("tip_" + tip, false);
    }

    /** Keeps the material chosen last (filter, effect, sticker pack). */
    public static void saveMaterial(Context context, MaterialSelectEvent event) {
        // A null event removes the entry, because SharedPreferences treats a null string as
        // removal.
        editorPrefs(context).edit().putString("last_material", event == null ? null : new JsonParser().toJson(event)).apply();
    }

    public static void setEncoderSupport(Context context, Object support) {
        // String.valueOf turns a null argument into the text "null", so it is stored rather than
        // removed.
        editorPrefs(context).edit().putString("encoder_support", String.valueOf(support)).apply();
    }

    /** The export settings used last (quality, size, frame rate, bit rates). */
    public static EncodeParams getEncodeParams(Context context) {
        // If nothing is stored, or parsing fails, a fallback is built from getVideoQuality and
        // getFrameRate with zeros elsewhere. With neither value set, that gives quality 0 and
        // frame rate 30.
        String json = editorPrefs(context).getString("encode_params", null);
        EncodeParams params = null;
        try {
            params = json == null ? null : new JsonParser().fromJson(json, EncodeParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params != null ? params : new EncodeParams(getVideoQuality(context), 0, 0, getFrameRate(context), 0, 0);
    }

    public static void setEncodeParams(Context context, EncodeParams params) {
        // Serializes the whole object; getEncodeParams reads it back.
        editorPrefs(context).edit().putString("encode_params", new JsonParser().toJson(params)).apply();
    }

    /** Hands the export profile to the export part (VideoResultActivity reads it back from AppPreferences). */
    public static void saveProfile(Context context, ExportConfig profile) {
        AppPreferences.setProfile(context, profile);
    }

    /** The export profile saved last, or null. */
    public static ExportConfig getProfile(Context context) {
        return AppPreferences.getProfile(context);
    }
}
