package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.milelia.screenrecorder.R;

/**
 * The one-time hint of the extract panel (VideoCutFragment): how to choose the part of the video.
 * Closes on a touch anywhere.
 */
public class GuideDialog extends AppCompatDialog {

    public GuideDialog(Context context) {
        super(context);
        TextView hint = new TextView(context);
        hint.setText(R.string.edui2_cut_guide);
        hint.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dpToPx(context, 24f);
        hint.setPadding(padding, padding, padding, padding);
        hint.setOnClickListener(v -> dismiss());
        setContentView(hint);
        setCanceledOnTouchOutside(true);
    }
}
