/*
 * Non-cancelable dialog that shows an export result: a centred 300 dp card with a looping Lottie
 * animation, a message holding the screen size bucket, text the presenter sets through the
 * ExportDialogView methods, and a close button. userChoice records whether the close button was
 * used. The close button sends true to the presenter and the dismiss listener; a pause before that
 * sends them false. showError routes to confirm, which sends true to the confirm listener and
 * dismisses. Listener calls and that dismiss happen only when FragmentUtils.hasActivityOf accepts
 * the host for MediaPickerFragment.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class ResultDialogFragment extends PresenterDialogFragment<ExportDialogView, DialogModel> implements ExportDialogView {

    TextView titleText;
    TextView messageText;
    ImageView closeButton;
    TextView counterText;
    LottieAnimationView lottieView;
    ImageView checkmarkView;

    private final String TAG = StringDecoder2.decode("", "");

    private ResultCallback4<Boolean> confirmListener;
    private ResultCallback4<Boolean> dismissListener;
    /**
     * Set only by the close button and never reset, so after a close click onPause no longer
     * reports a result.
     */
    private boolean userChoice;

    @Override
    public int getTheme() {
        return Constants2.dialogTheme;
    }

    @Override
    protected DialogModel createPresenter(ExportDialogView view) {
        return new DialogModel(view);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.resultDialog;
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void setProgress(float progress) {
        // Progress is only logged; no view changes.
        DebugLog3.logQuiet(StringDecoder2.decode("", "") + progress);
    }

    @Override
    public void showProgress() {
        // Swaps the animation for the checkmark.
        DisplayUtils.setVisible(lottieView, false);
        DisplayUtils.setVisible(checkmarkView, true);
    }

    @Override
    public void setButtonLabel(String s) {
        // The label is written into titleText.
        titleText.setText(s);
    }

    @Override
    public void setSubtitle(String subtitle) {
        counterText.setText(subtitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause before the close button, including leaving the screen, ends with a false
        // result.
        if (!userChoice) {
            presenter.onUserChoice(false);
            dismissWithResult(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = view.findViewById(ViewIds.titleText);
        messageText = view.findViewById(ViewIds.messageText);
        closeButton = view.findViewById(ViewIds.closeButton);
        counterText = view.findViewById(ViewIds.counterText);
        lottieView = view.findViewById(ViewIds.lottieView);
        checkmarkView = view.findViewById(ViewIds.checkmarkView);

        // The views must be looked up first, because both setup calls use these fields.
        setupCloseButton();
        setupViews();
        // Back presses and outside taps cannot close the dialog.
        setCancelable(false);
    }

    @Override
    public void showError() {
        confirm();
    }

    private FrameLayout createContentView(LayoutInflater inflater) {
        // Wraps the inflated layout in a FrameLayout so the content gets a fixed 300 dp width,
        // centred, with height wrapping its content.
        FrameLayout frameLayout = new FrameLayout(appContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                MediaFileUtils.dpToPx(appContext, 300.0F),
                FrameLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;

        View child = inflater.inflate(getLayoutId(), frameLayout, false);
        frameLayout.addView(child, params);

        return frameLayout;
    }

    @Override
    protected BaseDialogFragment.Builder buildContent(BaseDialogFragment.Builder builder){
        return null;
    };

    public void setOnConfirmListener(ResultCallback4<Boolean> listener) {
        this.confirmListener = listener;
    }

    public void setOnDismissListener(ResultCallback4<Boolean> listener) {
        this.dismissListener = listener;
    }

    private void confirm() {
        Logger3.log(TAG, StringDecoder2.decode("", ""));
        // The confirm listener and dismiss run only when the host check passes; otherwise confirm
        // does nothing beyond logging.
        if (FragmentUtils.hasActivityOf(host, MediaPickerFragment.class)) {
            if (confirmListener != null) {
                confirmListener.accept(true);
            }
            dismiss();
        }
    }

    private void dismissWithResult(boolean success) {
        Logger3.log(TAG, StringDecoder2.decode("", ""));
        // The dismiss listener is called only when the host check passes; this method never calls
        // dismiss itself.
        if (FragmentUtils.hasActivityOf(host, MediaPickerFragment.class)) {
            if (dismissListener != null) {
                dismissListener.accept(success);
            }
        }
    }

    private void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userChoice is set first so a later onPause does not also report false; this path
                // calls no dismiss of its own.
                setUserChoice(ResultDialogFragment.this, true);
                presenter.onUserChoice(true);
                callDismissWithResult(ResultDialogFragment.this, true);
            }
        });
    }

    private void setupViews() {
        String screenSize = MediaFileUtils.getScreenSizeBucket(appContext);
        // The message resource is used as a format string filled with the screen size bucket.
        messageText.setText(String.format(getString(StringIds2.messageFormat), screenSize));
        setupLottie(lottieView);
    }

    private void setupLottie(LottieAnimationView lottieView) {
        try {
            lottieView.setVisibility(View.VISIBLE);
            lottieView.setImageAssetsFolder(StringDecoder2.decode("", ""));
            // Loops forever; the listener restarts it on attach and cancels it on detach, so it
            // does not run while the view is off-window.
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
            lottieView.playAnimation();
            lottieView.addOnAttachStateChangeListener(new EmptyAttachStateListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    lottieView.playAnimation();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    lottieView.cancelAnimation();
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure while setting up the animation hides it as INVISIBLE, which keeps its
            // space in the layout, unlike GONE.
            lottieView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Package-level helpers through which the anonymous click listener reaches the private field
     * and method.
     */
    static void setUserChoice(ResultDialogFragment dialog, boolean choice) {
        dialog.userChoice = choice;
    }

    static void callDismissWithResult(ResultDialogFragment dialog, boolean success) {
        dialog.dismissWithResult(success);
    }
}
