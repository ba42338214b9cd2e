/*
 * Binds the four child views of the banner layout (a title text view, a card, a ViewPager2 and its
 * page indicator) to typed fields, so callers need no repeated lookups. Both inflate overloads go
 * through bind, which looks up each child by id in a fixed order. It returns a binding only when
 * all four are found; otherwise it throws with the resource name of the first id that was not
 * found. The root must be a ConstraintLayout, because bind casts it to that type.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.milelia.screenrecorder.common.widget.ViewPagerIndicator;

public final class BannerBinding {
    private final ConstraintLayout rootView;

    public final AppCompatTextView titleView;

    public final CardView cardView;

    public final ViewPager2 pager;

    public final ViewPagerIndicator indicator;

    private BannerBinding(ConstraintLayout rootView,
            AppCompatTextView titleView,
            CardView cardView,
            ViewPager2 pager,
            ViewPagerIndicator indicator) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.cardView = cardView;
        this.pager = pager;
        this.indicator = indicator;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
     */
    public static BannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation always passes false and the view is attached by hand afterwards, so parent
        // must be non-null whenever attachToParent is true.
        View root = inflater.inflate(ResourceIds2.bannerLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BannerBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a lookup fails it still holds the missing
        // id, which the exception message then names.
        int id;
        id = ResourceIds9.titleViewId;
        AppCompatTextView titleView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
        if (titleView != null) {
            id = ResourceIds9.cardViewId;
            CardView cardView = (CardView) ViewFinder.findChildViewById(rootView, id);
            if (cardView != null) {
                id = ResourceIds9.pagerId;
                ViewPager2 pager = (ViewPager2) ViewFinder.findChildViewById(rootView, id);
                if (pager != null) {
                    id = ResourceIds9.indicatorId;
                    ViewPagerIndicator indicator = (ViewPagerIndicator) ViewFinder.findChildViewById(rootView, id);
                    if (indicator != null) {
                        return new BannerBinding((ConstraintLayout) rootView, titleView, cardView, pager, indicator);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder2.decode("", "").concat(missingId));
    }
}
