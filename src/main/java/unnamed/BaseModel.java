package unnamed;

import android.content.Context;

/** Hands a result screen's short messages to the user (as a toast by default). */
public class BaseModel {
    public void send(Context context, String content) {
        ToastUtils.show(context, content);
    }
}
