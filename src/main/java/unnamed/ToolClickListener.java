package unnamed;

import android.view.View;

/** A tool button's click handler: passes the click on, ignoring repeats within half a second. */
public class ToolClickListener implements View.OnClickListener {
    private final View button;
    private View.OnClickListener clickListener;
    private long lastClick;

    public ToolClickListener(View button) {
        this.button = button;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClick < 500L) {
            return;
        }
        lastClick = now;
        if (clickListener != null) {
            clickListener.onClick(button);
        }
    }
}
