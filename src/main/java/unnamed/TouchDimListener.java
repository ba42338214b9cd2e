/*
 * Dims a touched view and every descendant while a press lasts. On ACTION_DOWN, text keeps its RGB
 * but drops to alpha 0x33 (51 of 255), and images get alpha 0x33. ACTION_UP or ACTION_CANCEL
 * restores full alpha 0xff the same way, with children handled before their parent.
 */
package unnamed;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class TouchDimListener implements View.OnTouchListener {
    private void dimOnTouch(View v, MotionEvent event) {
        if (v instanceof ViewGroup) {
            for (int i=0; i<((ViewGroup)v).getChildCount(); i++)
                dimOnTouch(((ViewGroup)v).getChildAt(i), event);
        }

        int event_action = event.getAction();

        // Any other action, such as ACTION_MOVE, leaves the alpha as it is.
        switch (event_action) {
            case MotionEvent.ACTION_DOWN:
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    int color = tv.getCurrentTextColor();
                    tv.setTextColor(Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color)));
                } else if (v instanceof ImageView) {
                    ((ImageView)v).setAlpha(0x33);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    int color = tv.getCurrentTextColor();
                    tv.setTextColor(Color.argb(0xff, Color.red(color), Color.green(color), Color.blue(color)));
                } else if (v instanceof ImageView)
                    ((ImageView)v).setAlpha(0xff);
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dimOnTouch(v, event);
        // Returns false so the touch is not consumed, and the view's own touch and click handling
        // still receive the events.
        return false;
    }
}
