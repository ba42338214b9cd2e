package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.milelia.screenrecorder.home.service.RecordService;

/**
 * A floating bubble whose panel view gets the bubble's touch listener. The dock callbacks fade the
 * panel to half alpha and run a 500 ms decelerating animation set toward that edge. resetView
 * restores alpha and scale and clears translation on the axis for the given region.
 * cancelIdleTimer also sends a command to RecordService and sets up a PaintOverlayController on
 * first use.
 */
public class SlideOutPanel extends FloatingBubble {
    /**
     * Null until createBubbleView runs. clearPanelAnimation needs it set, while setPanelVisible
     * checks for null.
     */
    private View panelView;

    public SlideOutPanel(Context context) {
        super(context, 1);
    }

    private void clearPanelAnimation() {
        this.panelView.clearAnimation();
    }

    private void animateOutDown(View panelView) {
        // Two animators run from 1.0 to 0.8 together with a third that has a single end value: a
        // third of the view's height. A single value makes ObjectAnimator start from the current
        // property value, so a 300 px tall view ends 100 px toward the bottom.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{1.0f, 0.8f})).with(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{1.0f, 0.8f})).with(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{((float) panelView.getHeight()) / 3.0f}));
        animatorSet.start();
    }

    private void animateOutLeft(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // Same set, but the third target is minus a third of the width. A 300 px wide view heads
        // to -100.
        animatorSet.play(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{1.0f, 0.8f})).with(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{1.0f, 0.8f})).with(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{(-((float) panelView.getWidth())) / 3.0f}));
        animatorSet.start();
    }

    private void animateOutRight(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // Mirror of the left case, with a positive third of the width as the target.
        animatorSet.play(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{1.0f, 0.8f})).with(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{1.0f, 0.8f})).with(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{((float) panelView.getWidth()) / 3.0f}));
        animatorSet.start();
    }

    private void animateOutUp(View panelView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        // Mirror of the downward case, with a negative third of the height.
        animatorSet.play(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{1.0f, 0.8f})).with(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{1.0f, 0.8f})).with(ObjectAnimator.ofFloat(panelView, StringDecoder2.decode("", ""), new float[]{(-((float) panelView.getHeight())) / 3.0f}));
        animatorSet.start();
    }

    @Override
    protected View createContainer(LayoutInflater inflater) {
        // Inflating with a null root means no parent layout params are applied to the container.
        return inflater.inflate(ResourceIds2.containerLayout, null);
    }

    @Override
    protected View createBubbleView(LayoutInflater inflater, View.OnTouchListener touchListener) {
        this.panelView = inflater.inflate(ResourceIds2.panelLayout, null);
        // The panel takes the bubble's touch listener, so touches on it reach the bubble's
        // handling.
        this.panelView.setOnTouchListener(touchListener);
        return this.panelView;
    }

    @Override
    protected void onDismissed() {
        // Only an Activity or Service context clears the panel animation and marks the bubble
        // active. Other contexts leave both unchanged.
        if ((this.getContext() instanceof Activity) || (this.getContext() instanceof Service)) {
            this.clearPanelAnimation();
            this.active = true;
        }
    }

    @Override
    protected void resetView(int region, View view) {
        view.setAlpha(1f);
        view.clearAnimation();
        // Regions 0 and 1 reset the X translation, and regions 2 and 3 reset the Y translation.
        // Alpha, animation and scale are reset for every region.
        if ((region == 0) || (region == 1)) {
            view.setTranslationX(0f);
        }
        if ((region == 2) || (region == 3)) {
            view.setTranslationY(0f);
        }
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    protected void onDockBottom(View view) {
        this.animateOutDown(view);
        // Alpha drops to 0.5 right after the animation starts. The set's own animators do not
        // restore it, and resetView sets it back to 1.
        view.setAlpha(0.5f);
    }

    @Override
    protected void onDockLeft(View view) {
        this.animateOutLeft(view);
        view.setAlpha(0.5f);
    }

    @Override
    protected void onDockRight(View view) {
        this.animateOutRight(view);
        view.setAlpha(0.5f);
    }

    @Override
    protected void onDockTop(View view) {
        this.animateOutUp(view);
        view.setAlpha(0.5f);
    }

    @Override
    public void cancelIdleTimer() {
        super.cancelIdleTimer();
        // The command goes out on every call, before the overlay check.
        RecordService.sendCommand(this.getContext(), StringDecoder2.decode("", ""));
        // Lazily create and register the overlay controller the first time it is needed.
        if (RecorderSettings.getInstance().getCallback() == null) {
            PaintOverlayController overlayController = new PaintOverlayController(this.getContext());
            overlayController.show();
            // Registering the controller as the callback keeps later calls from creating another
            // one.
            RecorderSettings.getInstance().setCallback(overlayController);
        }
    }

    public void setPanelVisible(boolean visible) {
        // true sets the panel to GONE (8) and false sets it to VISIBLE (0). With no panel, nothing
        // happens.
        if (visible) {
            if (this.panelView != null) {
                this.panelView.setVisibility(8);
            }
        } else if (this.panelView != null) {
            this.panelView.setVisibility(0);
        }
    }
}
