package unnamed;

import android.content.Context;
import android.content.Intent;

import com.milelia.screenrecorder.home.guide.FloatPermsGuideActivity;

/** Shows how to use the floating button (the app may draw over others, but recording isn't set up yet). */
public class FloatWindowGuide {
    private final Context context;

    public FloatWindowGuide(Context context) {
        this.context = context;
    }

    public void show() {
        Intent intent = new Intent(context, FloatPermsGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
