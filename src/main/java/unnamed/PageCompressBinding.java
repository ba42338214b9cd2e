/*
 * Collects the page-compress layout's root ConstraintLayout and four child views into one holder.
 * inflate creates the layout without attaching it, adds it to parent only on request, then hands
 * it to bind. bind looks each child up in a fixed order and fails on the first missing one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.UniversalImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class PageCompressBinding {
    private final ConstraintLayout rootView;
    public final AppCompatImageView thumbnailView;
    public final UniversalImageView previewImage;
    public final AppCompatImageView closeButton;
    public final View divider;
    private PageCompressBinding(ConstraintLayout rootView, AppCompatImageView thumbnailView, UniversalImageView previewImage, AppCompatImageView closeButton, View divider) {
        this.rootView = rootView;
        this.thumbnailView = thumbnailView;
        this.previewImage = previewImage;
        this.closeButton = closeButton;
        this.divider = divider;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static PageCompressBinding bind(View rootView) {
        // viewId is overwritten before each lookup, so on failure it still holds the id of the
        // child that was not found.
        int viewId = WidgetIds.thumbnail_view;
        AppCompatImageView thumbnailView = (AppCompatImageView) ViewFinder.findChildViewById(rootView, viewId);
        if (thumbnailView != null) {
            viewId = WidgetIds.preview_image;
            UniversalImageView previewImage = (UniversalImageView) ViewFinder.findChildViewById(rootView, viewId);
            if (previewImage != null) {
                viewId = WidgetIds.close_button;
                AppCompatImageView closeButton = (AppCompatImageView) ViewFinder.findChildViewById(rootView, viewId);
                if (closeButton != null) {
                    viewId = WidgetIds.divider;
                    View divider = ViewFinder.findChildViewById(rootView, viewId);
                    if (divider != null) {
                        // The root is cast to ConstraintLayout only here, so binding a root of
                        // another type throws ClassCastException.
                        return new PageCompressBinding((ConstraintLayout) rootView, thumbnailView, previewImage, closeButton, divider);
                    }
                }
            }
        }

        // Reached only when some lookup returned null; getResourceName turns the failing id into
        // its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException(StringDecoder2.decode("", "")
                .concat(missingId));
    }

    public static PageCompressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the inflated layout itself rather than parent,
        // so bind always receives the layout root; attaching to parent is done separately.
        View inflatedView = inflater.inflate(ResourceIds2.page_compress, parent, false);
        if (attachToParent) {
            parent.addView(inflatedView);
        }
        return bind(inflatedView);
    }
}
