package unnamed;

import com.google.gson.reflect.TypeToken;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;

class PrefsStore {

    // While non-null, writes are batched into this editor until commitEdit is called.
    private static SharedPreferences.Editor editor;

    public static void putBoolean2(Context context, String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
        } else {
            getPreferences(context).edit().putBoolean(key, value).apply();
        }
    }

    public static void putFloat2(Context context, String fit_center, float i) {

        if (editor != null) {
            editor.putFloat(fit_center, i);
        } else {
            getPreferences(context).edit().putFloat(fit_center, i).apply();
        }
    }

    public static void putInt2(Context context, String fit_center, int i) {

        if (editor != null) {
            editor.putInt(fit_center, i);
        } else {
            getPreferences(context).edit().putInt(fit_center, i).apply();
        }
    }

    public static void putString2(Context context, String fit_center, String i) {

        if (editor != null) {
            editor.putString(fit_center, i);
        } else {
            getPreferences(context).edit().putString(fit_center, i).apply();
        }
    }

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

    @SuppressLint("CommitPrefEdits")
    public static void beginEdit(Context context) {
        if (editor != null) commitEdit(context);
        editor = getPreferences(context).edit();
    }

    public static void commitEdit(Context context) {
        if (editor != null) editor.apply();
        editor = null;
    }

    public static int getIntValue(Context context) {
        int defaultValue = 2;
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), defaultValue);
    }

    public static float getFloatValueIfEnabled(Context context) {
        if (!getBooleanValue(context)) return 0;
        return getPreferences(context).getFloat(StringDecoder2.decode("", ""), 0);
    }

    public static float getFloatValueDefaultOne(Context context) {
        return getPreferences(context).getFloat(StringDecoder2.decode("", ""), 1);
    }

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

    public static int getIntValueDefaultTwo(Context context) {
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), 2);
    }

    public static float getFloatValue(Context context) {
        return getPreferences(context).getFloat(StringDecoder2.decode("", ""), 0);
    }

    public static int getIntValueDefaultOne(Context context) {
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), 1);
    }

    public static int getIntValueDefault4096(Context context) {
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), 4096);
    }

    public static int getColorValue(Context context) {
        String key = StringDecoder2.decode("", "");
        int color = Color.parseColor(StringDecoder2.decode("", ""));
        return getPreferences(context).getInt(key, color);
    }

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

    public static int getIntValueIndexed(Context context, int index) {
        return getPreferences(context).getInt(StringDecoder2.decode("", "") + index, ColorDefaults.getDefault(index));
    }

    public static FrameState getSettingsCopy(Context context) {
        String json = getPreferences(context).getString(StringDecoder2.decode("", ""), "");
        if (TextUtils.isEmpty(json)) return new FrameState();
        return new JsonParser().fromJson(json, FrameState.class);
    }

    public static Layout.Alignment getAlignment(Context context) {
        return Layout.Alignment.valueOf(getPreferences(context).getString(StringDecoder2.decode("", ""), Layout.Alignment.ALIGN_CENTER.toString()));
    }

    public static int getIntValueDefaultMinusOne(Context context) {
        return getPreferences(context).getInt(StringDecoder2.decode("", ""), -1);
    }

    public static String getStringValueTwo(Context context) {
        return getPreferences(context).getString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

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
}
