/*
 * Copies one string extra, from the intent or from a given Bundle, into CommonWebViewAct.content.
 */
package unnamed;

import android.os.Bundle;

import com.milelia.screenrecorder.home.web.CommonWebViewAct;

public class CommonWebViewHelper {
    public static void loadArguments(final CommonWebViewAct commonWebViewAct) {
        final Bundle extras = commonWebViewAct.getIntent().getExtras();
        restoreContent(commonWebViewAct, extras);
    }

    public static void restoreContent(final CommonWebViewAct commonWebViewAct, final Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The current content is passed as the default, so it stays when the key is absent; a null
        // bundle changes nothing.
        commonWebViewAct.content = bundle.getString(StringDecoder2.decode("", ""), commonWebViewAct.content);
    }
}
