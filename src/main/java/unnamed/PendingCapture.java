package unnamed;

import android.content.Intent;

/**
 * The answer to the screen-capture consent: the result code and the data intent that make the media projection.
 */
public class PendingCapture {
    public final int resultCode;
    public final Intent data;
    public final Intent intent;

    public PendingCapture(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
        this.intent = data;
    }
}
