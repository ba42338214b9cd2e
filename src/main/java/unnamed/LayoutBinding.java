/*
 * Inflates the list_banner_event layout and keeps its root and fifteen child views in final public
 * fields, so callers reach them without repeated lookups. Both inflate overloads end in bind. bind
 * finds each child by id in a fixed order and throws on the first one it cannot find, naming that
 * view's resource. The root itself must be a FrameLayout, because bind casts it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;

public final class LayoutBinding {
  private final FrameLayout rootView;

  public final ImageView arrow;

  public final FrameLayout container;

  public final ImageView badge;

  public final LinearLayout actions;

  public final TextView status;

  public final View divider;

  public final LinearLayout footer;

  public final ImageView icon;

  public final AppCompatTextView caption;

  public final TextView title;

  public final LinearLayout header;

  public final LottieAnimationView animation;

  public final TextView label;

  public final View separator;

  public final AppCompatTextView subtitle;

  /**
   * Parameters come in a different order from the field declarations. The single call in bind must
   * therefore pass views in the order listed here, with container second and icon third.
   */
  private LayoutBinding(final FrameLayout rootView, final FrameLayout container,
      final ImageView icon, final ImageView arrow, final LinearLayout header, final ImageView badge,
      final LinearLayout footer, final LinearLayout actions, final LottieAnimationView animation,
      final View divider, final TextView title, final AppCompatTextView subtitle,
      final TextView status, final TextView label, final AppCompatTextView caption,
      final View separator) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.container = container;
    this.badge = badge;
    this.actions = actions;
    this.status = status;
    this.divider = divider;
    this.footer = footer;
    this.icon = icon;
    this.caption = caption;
    this.title = title;
    this.header = header;
    this.animation = animation;
    this.label = label;
    this.separator = separator;
    this.subtitle = subtitle;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutBinding inflate(LayoutInflater inflater) {
    // A null parent and false mean the view is inflated without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  public static LayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here, because attaching through the inflater would return the
    // parent instead of the layout root that bind needs. addView below does the attaching, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_banner_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutBinding bind(View rootView) {
    int id;
    missingId: {
      // Each lookup sets id before testing the result. When a view is missing, the break leaves id
      // holding that view's identifier for the error message.
      id = R.id.SUBSCRIBE_BUTTON;
      FrameLayout container = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.OFFER_BUTTON;
      ImageView icon = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.imageArrowIcon;
      ImageView arrow = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.layoutEventsName;
      LinearLayout header = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.imageHotIcon;
      ImageView badge = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.layoutTime;
      LinearLayout footer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.layoutIconText;
      LinearLayout actions = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.lottieImageHot;
      LottieAnimationView animation = (LottieAnimationView) ViewFinder.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.streamViewEvents;
      View divider = ViewFinder.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.textEventsName;
      TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.textEventsTag;
      AppCompatTextView subtitle = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textEventsTime;
      TextView status = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.CLOSE_BUTTON;
      TextView label = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.LINK;
      AppCompatTextView caption = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.viewLoLeague;
      View separator = ViewFinder.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new LayoutBinding((FrameLayout) rootView, container, icon, arrow, header, badge, footer, actions, animation, divider, title, subtitle, status, label, caption, separator);
    }
    // getResourceName turns the numeric id into its resource name, which is appended to the
    // decoded prefix of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder2.decode("", "").concat(missingId));
  }
}
