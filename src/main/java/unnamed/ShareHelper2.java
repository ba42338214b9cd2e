/*
 * Builds a ShareContent for an app id and dispatches it through a Listener3 obtained from
 * Notifier. The share text is formatted from one of two string resources, picked by whether appId
 * starts with a decoded prefix. The single-key variant also triggers config activation and sets
 * the title. The list variant attaches all keys as an ArrayList instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milelia.screenrecorder.common.beans.ShareContent;

import java.util.ArrayList;
import java.util.Collection;

public class ShareHelper2 {
    /**
     * Extra name under which the ShareContent object is attached.
     */
    public static final String CONTENT_KEY = StringDecoder2.decode("", "");

    /**
     * Extra name under which the list of keys is attached by shareContentList.
     */
    public static final String LIST_KEY = StringDecoder2.decode("", "");

    public static void shareContent(Context context, String appId, String shareContentKey) {
        ShareContent shareContent = new ShareContent(appId);
        // Only prefixed app ids trigger verifyAndActivate, and that call happens before the
        // message is built.
        if (appId.startsWith(StringDecoder2.decode("", ""))) {
            ConfigManager.getInstance().verifyAndActivate(shareContentKey);
            // The share text resource takes shareTextArg as its format argument; a space and a
            // decoded suffix are then appended.
            shareContent.setUrl(context.getString(ResourceIds3.prefixedShareText, context.getString(ResourceIds3.shareTextArg)) + " " +
                    StringDecoder2.decode("", ""));
        } else {
            shareContent.setUrl(context.getString(ResourceIds3.defaultShareText, context.getString(ResourceIds3.shareTextArg)) + " " +
                    StringDecoder2.decode("", ""));
        }
        shareContent.setTitle(shareContentKey);

        Listener3 listener3 = Notifier.getInstance().create(StringDecoder2.decode("", ""));
        listener3.putExtra(CONTENT_KEY, shareContent);
        // A non-Activity context has no task of its own, so the new-task flag is added in that
        // case only.
        if (!(context instanceof Activity)) {
            listener3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        listener3.send();
    }

    /**
     * appId must not be null because startsWith is called on it; this path neither activates
     * config nor sets a title.
     */
    public static void shareContentList(Context context, String appId, Collection<String> shareContentKeys) {
        ShareContent shareContent = new ShareContent(appId);
        if (appId.startsWith(StringDecoder2.decode("", ""))) {
            shareContent.setUrl(context.getString(ResourceIds3.prefixedShareText, context.getString(ResourceIds3.shareTextArg)) + " " +
                    StringDecoder2.decode("", ""));
        } else {
            shareContent.setUrl(context.getString(ResourceIds3.defaultShareText, context.getString(ResourceIds3.shareTextArg)) + " " +
                    StringDecoder2.decode("", ""));
        }

        // The keys are copied into an ArrayList, which is the type passed to putExtra; an empty
        // collection gives an empty list.
        ArrayList<String> shareContentKeyList = new ArrayList<>(shareContentKeys);

        Listener3 listener3 = Notifier.getInstance().create(StringDecoder2.decode("", ""));
        listener3.putExtra(CONTENT_KEY, shareContent);
        listener3.putExtra(LIST_KEY, shareContentKeyList);
        if (!(context instanceof Activity)) {
            listener3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        listener3.send();
    }
}
