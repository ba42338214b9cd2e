/*
 * Binds the radio_item layout, a ConstraintLayout root holding an icon, a title and a radio
 * button, to typed fields. inflate creates the view and hands it to bind, which looks up each
 * child by id and builds the binding only when all three are found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class RadioItemBinding {
    public final ConstraintLayout container;
    public final ImageView iconView;
    public final AppCompatRadioButton radioButton;
    private final ConstraintLayout rootView;
    public final TextView titleView;

    private RadioItemBinding(ConstraintLayout rootView, ImageView iconView, TextView titleView, ConstraintLayout container, AppCompatRadioButton radioButton) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleView = titleView;
        this.container = container;
        this.radioButton = radioButton;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static RadioItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated without attaching so that viewGroup still supplies the layout params; addView
        // then attaches it when z is true.
        View inflate = layoutInflater.inflate(ResourceIds2.radio_item, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static RadioItemBinding bind(View view) {
        int i = ResourceIds9.icon;
        ImageView imageView = (ImageView) ViewFinder.findChildViewById(view, i);
        if (imageView != null) {
            i = ResourceIds9.title;
            TextView textView = (TextView) ViewFinder.findChildViewById(view, i);
            if (textView != null) {
                // The root itself must be a ConstraintLayout, and it fills both container and
                // rootView.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                int i2 = ResourceIds9.radio_button;
                AppCompatRadioButton appCompatRadioButton = (AppCompatRadioButton) ViewFinder.findChildViewById(view, i2);
                if (appCompatRadioButton != null) {
                    return new RadioItemBinding(constraintLayout, imageView, textView, constraintLayout, appCompatRadioButton);
                }
                // i holds the id whose lookup failed, so the message names the missing child.
                i = i2;
            }
        }
        // Throws instead of returning null; the decoded prefix is joined to the resource name of
        // the first child that was not found.
        throw new NullPointerException(StringDecoder2.decode("", "").concat(view.getResources().getResourceName(i)));
    }
}
