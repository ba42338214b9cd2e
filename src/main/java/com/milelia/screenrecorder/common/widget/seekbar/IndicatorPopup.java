/*
 * Builds and positions a popup that shows a seek bar's indicator text above the bar at a given x
 * position. The constructor picks the content from indicatorMode. Mode 4 uses the caller's custom
 * view and mode 1 builds no content. Every other mode inflates a layout holding a coloured
 * container, a text view and an ArrowView. createPopup() must run before showAt() or updateAt()
 * have any effect. Those two centre the popup over x, lift it above the bar and move the arrow
 * when the popup would cross a screen edge.
 */
package com.milelia.screenrecorder.common.widget.seekbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import unnamed.DisplayUtils;
import unnamed.DrawableRes;
import unnamed.ResourceIds;
import unnamed.ResourceIds8;
import unnamed.StringDecoder2;

public class IndicatorPopup {

    private PopupWindow popupWindow;
    /**
     * Reused buffer for getLocationOnScreen; index 0 holds the seek bar's screen x.
     */
    private int[] location = new int[2];
    private Context context;
    private AndroidSeekBar seekBar;

    private View contentView;
    private int indicatorColor;
    /**
     * Mode 0 never gets a popup window, 1 has no content, 2 uses the alternate background, 4
     * requires a custom view, and any other value uses the standard layout.
     */
    private int indicatorMode;

    private ArrowView arrowView;
    private LinearLayout popupContainer;
    private TextView indicatorText;
    private View customView;
    /**
     * Display width in pixels, read once at construction; it is 0 when no WindowManager is
     * returned. adjustArrow uses it to detect the right edge.
     */
    private final int screenWidth;
    private View anchorView;
    private float textSize;
    private int textColorValue;
    /**
     * Gap of 2 dp kept between the popup's bottom and the bar's padded top.
     */
    private int popupMargin;

    public IndicatorPopup(Context context,
                          AndroidSeekBar seekBar,
                          int indicatorColor,
                          int indicatorMode,
                          int textSize,
                          int textColorValue,
                          View customView,
                          View anchorView) {
        this.context = context;
        this.seekBar = seekBar;
        this.indicatorColor = indicatorColor;
        this.indicatorMode = indicatorMode;
        this.customView = customView;
        this.anchorView = anchorView;
        this.textSize = textSize;
        this.textColorValue = textColorValue;
        this.screenWidth = getScreenWidth();
        this.popupMargin = DisplayUtils.dpToPx(this.context, 2.0F);

        initContent();
    }

    private void adjustArrow(float xPosition) {
        // Modes 4 and 1 have no arrow view, so no adjustment is made for them.
        if (indicatorMode != 4 && indicatorMode != 1) {
            int anchorX = getAnchorX();
            // A popup centred on x would start at anchorX + x minus half its width. For a popup
            // 100 wide, a bar at screen x 10 and x 20, the sum 30 is below 50, so the offset is 20
            // and the arrow's left margin becomes -20.
            if (anchorX + xPosition < popupWindow.getContentView().getMeasuredWidth() / 2) {
                int offset = (int) (popupWindow.getContentView().getMeasuredWidth() / 2 - anchorX - xPosition);
                setViewMargins(arrowView, -offset, -1, -1, -1);
            } else if (screenWidth - anchorX - xPosition < popupWindow.getContentView().getMeasuredWidth() / 2) {
                int offset = (int) (popupWindow.getContentView().getMeasuredWidth() / 2 - (screenWidth - anchorX - xPosition));
                setViewMargins(arrowView, offset, -1, -1, -1);
            } else {
                // Away from both edges, all four arrow margins return to zero.
                setViewMargins(arrowView, 0, 0, 0, 0);
            }
        }
    }

    private GradientDrawable createBackground() {
        GradientDrawable gradientDrawable;
        // Both drawables are cast to GradientDrawable, so each resource must inflate to one or the
        // cast throws ClassCastException.
        if (indicatorMode == 2) {
            gradientDrawable = (GradientDrawable) context.getResources().getDrawable(DrawableRes.indicatorAltBackground);
        } else {
            gradientDrawable = (GradientDrawable) context.getResources().getDrawable(DrawableRes.indicatorBackground);
        }
        // Tinted with the same colour the arrow gets, so the container and arrow match.
        gradientDrawable.setColor(this.indicatorColor);
        return gradientDrawable;
    }

    private int getAnchorX() {
        this.seekBar.getLocationOnScreen(location);
        return location[0];
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) context.getSystemService(WindowManager.class);
        if (windowManager != null)
            return windowManager.getDefaultDisplay().getWidth();
        return 0;
    }

    private void initContent() {
        if (indicatorMode == 4) {
            if (customView == null) {
                // A missing custom view in mode 4 throws before anything is looked up.
                throw new IllegalArgumentException(StringDecoder2.decode("", ""));
            }
            this.contentView = customView;
            final int textViewId = context.getResources().getIdentifier(StringDecoder2.decode("", ""),
                    StringDecoder2.decode("", ""), context.getApplicationContext().getPackageName());
            // look up a text view inside the custom view by resource name
            if (textViewId > 0) {
                // getIdentifier returns 0 when the name is unknown; in that case, or when the view
                // is absent, indicatorText stays null and no text is ever set.
                View view = contentView.findViewById(textViewId);
                if (view != null) {
                    if (view instanceof TextView) {
                        indicatorText = (TextView) view;
                        indicatorText.setText(seekBar.getIndicatorTextString());
                        indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                        indicatorText.setTextColor(textColorValue);
                    } else {
                        // A view found under that id that is not a TextView makes construction
                        // fail.
                        throw new ClassCastException(StringDecoder2.decode("", ""));
                    }
                }
            }
        } else if (indicatorMode != 1) {
            // Mode 0 also inflates here, even though createPopup later refuses to make a window
            // for it.
            contentView = View.inflate(context, ResourceIds.seekBarIndicatorLayout, null);
            popupContainer = contentView.findViewById(ResourceIds8.indicatorContainer);
            arrowView = contentView.findViewById(ResourceIds8.indicatorArrow);
            arrowView.setColor(this.indicatorColor);
            indicatorText = contentView.findViewById(ResourceIds8.indicatorText);
            // The first text comes from the seek bar; the size is applied in raw pixels.
            indicatorText.setText(seekBar.getIndicatorTextString());
            indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            indicatorText.setTextColor(this.textColorValue);
            popupContainer.setBackground(createBackground());
            // An anchor view replaces the container's children. If it holds a TextView under the
            // looked-up id, that view becomes indicatorText; otherwise indicatorText is set to
            // null.
            if (this.anchorView != null) {
                final int textViewId = context.getResources().getIdentifier(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", ""), context.getApplicationContext().getPackageName());
                View view = this.anchorView;
                if (textViewId > 0) {
                    View textView = view.findViewById(textViewId);
                    if (textView != null && textView instanceof TextView) {
                        setCustomViewWithText(view, (TextView) textView);
                    } else {
                        setCustomView(view);
                    }
                } else {
                    setCustomView(view);
                }
            }
        }
    }

    /**
     * -1 keeps the current margin on that side; views whose layout params are not
     * MarginLayoutParams are left unchanged, and requestLayout applies the new margins.
     */
    private void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view == null) return;
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(
                    left == -1 ? params.leftMargin : left,
                    top == -1 ? params.topMargin : top,
                    right == -1 ? params.rightMargin : right,
                    bottom == -1 ? params.bottomMargin : bottom
            );
            view.requestLayout();
        }
    }

    View getPopupView() {
        return contentView;
    }

    void dismiss() {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    void createPopup() {
        // Runs at most once. In mode 0, or with no content view, popupWindow stays null, so later
        // show, update and dismiss calls do nothing.
        if (popupWindow != null) return;
        if (this.indicatorMode != 0 && this.contentView != null) {
            // Measuring first gives the content a size before it is wrapped by the popup.
            this.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Created non-focusable, so showing it does not take focus away from the window
            // holding the seek bar.
            popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
    }

    boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setCustomView(View view) {
        setCustomViewWithText(view, null);
    }

    /**
     * A null textView leaves indicatorText null, so the popup shows the view as given. The view
     * receives its own freshly tinted background.
     */
    public void setCustomViewWithText(View view, TextView textView) {
        indicatorText = textView;
        popupContainer.removeAllViews();
        view.setBackground(createBackground());
        popupContainer.addView(view);
    }

    void showAt(float x) {
        // A disabled, gone or invisible seek bar shows no popup.
        if (!seekBar.isEnabled() || seekBar.getVisibility() == View.GONE || seekBar.getVisibility() == View.INVISIBLE)
            return;
        if (popupWindow != null) {
            // The content is re-measured because the text may have changed its width since the
            // last show.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // showAsDropDown places the popup's top at the bar's bottom. With bar height 60, top
            // padding 20, popup height 40 and a 4 px margin, yoff is -84, which puts the popup's
            // bottom 4 px above the padded top.
            popupWindow.showAsDropDown(seekBar,
                    (int) (x - popupWindow.getContentView().getMeasuredWidth() / 2f),
                    -(seekBar.getMeasuredHeight() + popupWindow.getContentView().getMeasuredHeight() - seekBar.getPaddingTop() + popupMargin));
            adjustArrow(x);
        }
    }

    void updateAt(float x) {
        if (!seekBar.isEnabled() || seekBar.getVisibility() == View.GONE || seekBar.getVisibility() == View.INVISIBLE)
            return;
        if (popupWindow != null) {
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The half width here uses integer division (101 gives 50), while showAt uses float
            // division. The -1 sizes keep the popup's current width and height.
            popupWindow.update(seekBar,
                    (int) (x - popupWindow.getContentView().getMeasuredWidth() / 2),
                    -(seekBar.getMeasuredHeight() + popupWindow.getContentView().getMeasuredHeight() - seekBar.getPaddingTop() + popupMargin),
                    -1, -1);
            adjustArrow(x);
        }
    }

    /**
     * Only the left margin changes; the other sides keep their values through the -1 sentinel.
     */
    void setArrowX(int x) {
        setViewMargins(arrowView, x, -1, -1, -1);
    }

    void setPopupX(int x) {
        setViewMargins(this.contentView, x, -1, -1, -1);
    }
}
