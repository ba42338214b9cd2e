/*
 * Builds its content in code: a vertical, centred layout holding a message and an upgrade button.
 * It also stores the type and item type it was given. Clicking the button opens ProActivity with
 * the type as an extra and then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.detail.ProActivity;

/**
 * Tells that a tool or item needs the pro version and offers the purchase screen. The purchase
 * itself (and its check) stays with ProActivity and BillingManager.
 */
public class ProDialog extends Dialog {
    private final Activity activity;
    private final int type;
    private final int itemType;

    public ProDialog(Activity activity, int type, boolean cancelable) {
        // Without an item type, 0 is used.
        this(activity, type, cancelable, 0);
    }

    public ProDialog(Activity activity, int type, boolean cancelable, int itemType) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.itemType = itemType;
        // One flag covers both the back key and touches outside the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp is converted to pixels and used on all four sides.
        int padding = DensityUtils2.dp(activity, 24);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(activity);
        message.setText(activity.getString(R.string.pro_dialog_message));
        layout.addView(message);
        Button upgrade = new Button(activity);
        upgrade.setText(activity.getString(R.string.pro_dialog_upgrade));
        upgrade.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ProActivity.class);
            // The type goes into the intent, so ProActivity receives the value this dialog was
            // created with.
            intent.putExtra(StringDecoder2.decode("", ""), type);
            activity.startActivity(intent);
            // The dialog is dismissed after the activity starts, so it is gone when the user
            // returns.
            dismiss();
        });
        layout.addView(upgrade);
        setContentView(layout);
    }

    public int getType() {
        return type;
    }

    public int getItemType() {
        return itemType;
    }
}
