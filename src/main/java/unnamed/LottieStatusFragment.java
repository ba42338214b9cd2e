/*
 * Non-cancelable dialog fragment that shows a looping Lottie animation while a RecordingPresenter
 * works, and swaps it for a retry button and content image when told to show loading.
 * onViewCreated finds the views first, then binds listeners and starts the content, and that order
 * is required because both steps dereference the view fields. The presenter drives the view
 * through the LottieView callbacks, which update texts and visibility. Pausing the fragment
 * cancels through the presenter with false, while the cancel button passes true.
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

public class LottieStatusFragment extends PresenterDialogFragment<LottieView, RecordingPresenter> implements LottieView {

  /**
   * These view fields stay null until onViewCreated looks them up, so any callback that arrives
   * earlier would throw a NullPointerException.
   */
  TextView titleText;
  ImageView cancelButton;
  TextView retryButton;
  TextView statusText;
  LottieAnimationView animationView;
  TextView messageText;
  ImageView contentImage;

  private final String assetsFolder = StringDecoder2.get("", "");

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returns a full-size FrameLayout wrapper rather than the inflated layout itself, so the
    // content can be sized and centered.
    return createLayout(inflater);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Every pause, not only a user action, cancels the presenter's work, with false to tell it
    // apart from the cancel button.
    presenter.handleCancel(false);
  }

  private void bindListeners() {
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.handleCancel(true);
      }
    });

    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retry undoes showLoading: it hides the retry button, shows the status text, hides the
        // image while keeping its space, and plays the animation again.
        presenter.stopRecording();
        retryButton.setVisibility(View.GONE);
        ViewUtils.setVisible(statusText, true);
        contentImage.setVisibility(View.INVISIBLE);
        playAnimationFrom(LottieStatusFragment.this, animationView);
      }
    });
  }

  @Override
  protected RecordingPresenter createPresenter(LottieView v) {
    return new RecordingPresenter(v);
  }

  private void setupContent() {
    String sizeBucket = MediaFileUtils.getScreenSizeBucket(appContext);
    // The screen size bucket is formatted into the message resource string.
    messageText.setText(String.format(getString(StringRes.r), sizeBucket));

    startLottie(animationView);
  }

  private void startLottie(LottieAnimationView animationView) {
    try {
      animationView.setVisibility(View.VISIBLE);
      // The asset folder must be set before playback so that images referenced by the animation
      // can load.
      animationView.setImageAssetsFolder(StringDecoder2.get("", ""));
      // With infinite repeat, the animation runs until showLoading or a detach cancels it.
      animationView.setRepeatCount(ValueAnimator.INFINITE);
      animationView.playAnimation();

      // Restarts the animation when reattached and stops it when detached.
      animationView.addOnAttachStateChangeListener(new EmptyAttachStateListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          animationView.playAnimation();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          animationView.cancelAnimation();
        }
      });
    }catch (Throwable e){
      // If any setup step throws, the animation view is hidden and keeps its layout space instead
      // of crashing the dialog.
      e.printStackTrace();
      animationView.setVisibility(View.INVISIBLE);
    }
  }

  private FrameLayout createLayout(LayoutInflater inflater) {
    final FrameLayout parent = new FrameLayout(appContext);
    // The content is 300dp wide, converted to pixels for this screen, wraps its height, and is
    // centered in the parent.
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MediaFileUtils.dpToPx(appContext, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    // Inflating with the parent but not attaching lets the inflated root take the layout params
    // supplied here.
    parent.addView(inflater.inflate(getLayoutId(), parent, false), layoutParams);
    return parent;
  }

  @Override
  public void showToast(String hint) {
  }

  @Override
  public void showHint(String hint) {

  }

  @Override
  public void showLoading() {
    retryButton.setText(appContext.getString(StringRes.q1));
    retryButton.setVisibility(View.VISIBLE);
    ViewUtils.setVisible(statusText, false);
    // The animation is cancelled before it is hidden, so the infinite loop does not keep running
    // off screen.
    animationView.cancelAnimation();
    ViewUtils.setVisible(animationView, false);
    ViewUtils.setVisible(contentImage, true);
  }

  @Override
  public void setStatus(String status) {
    statusText.setText(status);
  }

  @Override
  public void setTitle(String title) {
    titleText.setText(title);
  }

  @Override
  public void setProgress(float percent) {
    // The percent value is a fraction that is scaled and truncated, so 0.5 shows as 50 and 0.999
    // as 99; two constant 1 arguments also fill the format.
    statusText.setText(String.format(StringDecoder2.get("", ""), (int) (percent * 100F), 1, 1));
  }

  @Override
  public void showContent() {
    ViewUtils.setVisible(animationView, false);
    ViewUtils.setVisible(contentImage, true);
  }

  @Override
  protected BaseDialogFragment.Builder buildContent(BaseDialogFragment.Builder b) {
    return null;
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    titleText = v.findViewById(ViewIds.N6);
    cancelButton = v.findViewById(ViewIds.Z);
    retryButton = v.findViewById(ViewIds.x0);
    statusText = v.findViewById(ViewIds.e4);
    animationView = v.findViewById(ViewIds.A5);
    messageText = v.findViewById(ViewIds.r1);
    contentImage = v.findViewById(ViewIds.Y1);

    bindListeners();
    setupContent();

    // Back presses and outside touches cannot dismiss the dialog, so it closes only through the
    // presenter's cancel path.
    setCancelable(false);
  }

  protected String getAssetsFolder(){
    return assetsFolder;
  }

  /**
   * Static bridge that lets the anonymous retry listener call the private startLottie.
   */
  static void playAnimationFrom(LottieStatusFragment fragment, LottieAnimationView animationView){
    fragment.startLottie(animationView);
  }

  @Override
  protected int getLayoutId() {
    return LayoutIds.J;
  }

  @Override
  public void setRetryVisible(boolean visible) {
    ViewUtils.setVisible(retryButton, false);
  }

  @Override
  public int getTheme() {
    return Styles.h;
  }
}
