/*
 * Returns "" for null or empty text, or the text unchanged when the decoded replacement is empty.
 * Otherwise, each match of a decoded regex is replaced by the replacement wrapped in decoded
 * strings.
 */
package unnamed;

import android.text.TextUtils;

public class TextReplacer {
    private static String replacement = StringDecoder2.a("", "");
    public static String sanitize(String text){
        if(TextUtils.isEmpty(text)){
            return "";
        }

        if(TextUtils.isEmpty(replacement)){
            return text;
        }

        return text.replaceAll(StringDecoder2.a("", ""),
            StringDecoder2.a("", "") + replacement + StringDecoder2.a("", ""));
    }
}
