package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils2 {
  /** The constant TAG. */
  private static final String TAG = StringDecoder2.a("", "");

  /**
   * Gets animation drawable.
   *
   * @param imageView the image view
   * @return the animation drawable
   */
  public static AnimationDrawable getAnimationDrawable(ImageView imageView) {
    if (imageView == null) {
      return null;
    }
    Drawable drawable = imageView.getDrawable();
    if (drawable == null || !(drawable instanceof AnimationDrawable)) {
      return null;
    }
    return (AnimationDrawable) drawable;
  }

  /** Start animation. */
  public static void startAnimation(final AnimationDrawable animationDrawable) {
    if (animationDrawable == null) {
      return;
    }
    ThreadUtils.runOnMain(
        new Runnable() {

          @Override
          public void run() {
            animationDrawable.start();
          }
        });
  }

  /** Stop animation. */
  public static void stopAnimation(final AnimationDrawable drawable) {
    if (drawable == null) {
      return;
    }
    drawable.stop();
  }

  /**
   * Gets typeface.
   *
   * @param context the context
   * @return the typeface
   */
  public static Typeface getTypeface(Context context) {
    try {
      return Typeface.createFromAsset(context.getAssets(), StringDecoder2.a("", ""));
    } catch (RuntimeException e) {
      return Typeface.DEFAULT;
    }
  }

  /**
   * Is visible.
   *
   * @param view the target view
   * @return the boolean
   */
  public static boolean isVisible(View view) {
    return (view != null && view.getVisibility() == View.VISIBLE);
  }

  /**
   * Sets view visibility.
   *
   * @param view the target view
   * @param isVisible the is visible
   */
  public static void setVisible(View view, boolean isVisible) {
    if (view != null) {
      view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Sets text if not empty.
   *
   * @param view the view
   * @param text the text
   */
  public static void setTextIfNotEmpty(TextView view, String text) {
    if (view != null && !TextUtils.isEmpty(text)) {
      view.setText(text);
    }
  }

  /**
   * Sets image resource if view is valid.
   *
   * @param view the target view
   * @param resourceId the resource id
   */
  public static void setImageResource(ImageView view, int resourceId) {
    if (view != null) {
      view.setImageResource(resourceId);
    }
  }

  /**
   * Sets click listener.
   *
   * @param view the target view
   * @param onClickListener the on click listener
   */
  public static void setClickListener(View view, View.OnClickListener onClickListener) {
    if (view != null) {
      view.setOnClickListener(onClickListener);
    }
  }
}
