/*
 * A FloatLayer holding one image button at the left edge, 240 dp down; a tap sends a command
 * string to RecordService. setControlVisible hides or shows the button once its view exists.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.home.service.RecordService;

/**
 * The second floating button: a screenshot button the service shows beside the floating control.
 */
public class SecondaryFloatView extends FloatLayer {

    public SecondaryFloatView(Context context) {
        super(context);
        this.params.x = 0;
        this.params.y = DisplayUtils.dpToPx(context, 240.0F);
    }

    @Override
    protected View createView() {
        ImageView button = new ImageView(context);
        // The 44 dp minimum on each side keeps the tap target at least that big even when the
        // drawable is smaller.
        int size = DisplayUtils.dpToPx(context, 44.0F);
        button.setMinimumWidth(size);
        button.setMinimumHeight(size);
        button.setImageResource(R.drawable.float_screenshot);
        button.setContentDescription(context.getString(R.string.float_screenshot));
        button.setOnClickListener(v -> RecordService.sendCommand(context, StringDecoder2.decode("", "")));
        return button;
    }

    public void setControlVisible(boolean visible) {
        // Before the view has been created there is nothing to hide, so the call is ignored.
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
