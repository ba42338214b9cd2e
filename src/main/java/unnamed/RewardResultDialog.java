package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Tells the user that the rewarded ad ended without a reward (no ad could be loaded, or it was
 * closed early), so the feature stays locked.
 */
public class RewardResultDialog extends AppCompatDialog {
    public RewardResultDialog(Activity activity, int mode, boolean showAfter) {
        super(activity);
        TextView message = new TextView(activity);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.ads_reward_not_earned);
        setContentView(message);
        setCanceledOnTouchOutside(true);
    }
}
