package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * The actions of one recording (share, open, edit, rename, delete, ...), shown as a sheet at the
 * bottom of the screen; a tap on an action hands its view to the click listener.
 */
public class ActionPopup extends Dialog {
    private View.OnClickListener onItemClick;

    public ActionPopup(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_recording_actions);
        ViewGroup root = findViewById(R.id.popup_actions);
        for (int i = 0; i < root.getChildCount(); i++) {
            root.getChildAt(i).setOnClickListener(v -> {
                if (onItemClick != null) {
                    onItemClick.onClick(v);
                }
            });
        }
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnItemClick(View.OnClickListener listener) {
        this.onItemClick = listener;
    }
}
