package unnamed;

import android.text.TextUtils;

public class TextReplacer {
    private static String replacement = YP0.a("", "");
    public static String sanitize(String text){
        if(TextUtils.isEmpty(text)){
            return "";
        }

        if(TextUtils.isEmpty(replacement)){
            return text;
        }

        return text.replaceAll(YP0.a("", ""),
            YP0.a("", "") + replacement + YP0.a("", ""));
    }
}
