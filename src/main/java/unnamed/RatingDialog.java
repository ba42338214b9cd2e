/*
 * Builds, shows and returns a star-rating dialog over an activity. Submit with no stars does
 * nothing; otherwise the dialog closes and opens the store listing or FeedbackActivity by rating.
 * Later only dismisses. When finishOnDismiss is set, each dismissal may also finish the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatDialog;

import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.feedback.FeedbackActivity;

/**
 * The rate screen's dialog: five stars; four or five open the app's store page, fewer open the
 * feedback screen. Closing it can close the activity under it.
 */
public final class RatingDialog {
    private RatingDialog() {
    }

    public static AppCompatDialog show(final Activity activity, final boolean finishOnDismiss) {
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.setContentView(R.layout.coreb_rate_dialog);
        final RatingBar stars = dialog.findViewById(R.id.rate_stars);
        dialog.findViewById(R.id.rate_submit).setOnClickListener(v -> {
            // A missing RatingBar counts as zero stars, so submit then never closes the dialog.
            float rating = stars == null ? 0f : stars.getRating();
            if (rating <= 0f) {
                return;
            }
            // Dismissing also fires the dismiss listener below, so with finishOnDismiss the
            // activity finishes after a rating too, not only after Later.
            dialog.dismiss();
            // A rating of 3.5 goes to feedback; 4 and 5 go to the store.
            if (rating >= 4f) {
                openStore(activity);
            } else {
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
            }
        });
        dialog.findViewById(R.id.rate_later).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            // isChangingConfigurations keeps a rotation from finishing the activity, and
            // isFinishing avoids finishing it twice.
            if (finishOnDismiss && !activity.isChangingConfigurations() && !activity.isFinishing()) {
                activity.finish();
            }
        });
        dialog.show();
        return dialog;
    }

    private static void openStore(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            // The market scheme needs a store app; when none handles it, the catch opens the same
            // listing as an https page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
