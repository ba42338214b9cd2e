package unnamed;

import android.Manifest;
import android.os.Build;

/** Fixed lists: the app's languages (in the order AppUtils2.localeForIndex maps) and the media permissions. */
public final class PermissionList {
    private PermissionList() {
    }

    /** Each language's name in that language, in localeForIndex's order. */
    public static final String[] LANGUAGES = {
            "English", "Português", "Español", "Русский", "Français", "Türkçe", "日本語", "Bahasa Indonesia",
            "Deutsch", "العربية", "Čeština", "Italiano", "Polski", "简体中文", "繁體中文", "فارسی", "Nederlands",
            "ไทย", "Українська", "Svenska", "Bahasa Melayu", "Tiếng Việt", "Dansk", "Română", "한국어", "Magyar",
            "Ελληνικά", "हिन्दी"};
    public static final String[] languages = LANGUAGES;
    /** The language picker's options. */
    public static final String[] OPTIONS = LANGUAGES;

    /** What reading the user's pictures and videos needs on this Android version. */
    public static final String[] MEDIA_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
}
