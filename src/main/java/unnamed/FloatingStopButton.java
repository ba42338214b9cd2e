/*
 * Provides the floating stop button as one shared overlay. Tapping it tells the callback to stop
 * and then takes the button down. show and hide report onShown and onDismissed only when the
 * button actually appears or goes away.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.milelia.screenrecorder.R;

/**
 * The floating stop button shown while a recording runs: a tap stops the recording.
 */
public class FloatingStopButton extends FloatLayer {
    private static FloatingStopButton instance;
    private Callback callback;

    public interface Callback {
        void onShown();

        void onStopClicked();

        void onDismissed();
    }

    private FloatingStopButton() {
        super(AppContext.get());
        this.params.x = 0;
        // The button starts at the left edge, 160 dp below the top.
        this.params.y = DisplayUtils.dpToPx(context, 160.0F);
    }

    /**
     * This is synchronized so that two threads calling it at the same time still share one button.
     */
    public static synchronized FloatingStopButton getInstance() {
        if (instance == null) {
            instance = new FloatingStopButton();
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected View createView() {
        ImageView button = new ImageView(context);
        button.setImageResource(R.drawable.float_stop);
        button.setContentDescription(context.getString(R.string.float_stop));
        button.setOnClickListener(v -> {
            // The callback is told about the click before the button hides, so onStopClicked comes
            // before onDismissed.
            if (callback != null) {
                callback.onStopClicked();
            }
            hide();
        });
        return button;
    }

    @Override
    public void show() {
        boolean wasShowing = isShowing();
        super.show();
        // onShown fires only on a real change from hidden to shown, not when the button was
        // already up or adding the view failed.
        if (!wasShowing && isShowing() && callback != null) {
            callback.onShown();
        }
    }

    public void hide() {
        boolean wasShowing = isShowing();
        dismiss();
        // Hiding a button that is not shown does not call onDismissed.
        if (wasShowing && callback != null) {
            callback.onDismissed();
        }
    }
}
