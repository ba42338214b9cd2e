/*
 * Receives broadcasts and forwards them to one ActionController.ActionListener: the intent's
 * action is compared with three decoded strings, and a match calls onStartAction, onStopAction or
 * onPauseAction. The listener must be set beforehand through setListener; without it, or with a
 * null intent, nothing happens.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActionReceiver extends BroadcastReceiver {

    ActionController.ActionListener listener;

    public void setListener(ActionController.ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StringDecoder2.decode("", "");
        StringDecoder2.decode("", "");

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The branches exclude each other, and an action matching none of the strings is ignored.
        if (StringDecoder2.decode("", "").equals(action)) {
            if (listener != null) {
                StringDecoder2.decode("", "");
                StringDecoder2.decode("", "");
                listener.onStartAction();
            }
        } else if (StringDecoder2.decode("", "").equals(action)) {
            if (listener != null) {
                StringDecoder2.decode("", "");
                StringDecoder2.decode("", "");
                listener.onStopAction();
            }
        } else if (StringDecoder2.decode("", "").equals(action)) {
            if (listener != null) {
                listener.onPauseAction();
            }
        }
    }
}
