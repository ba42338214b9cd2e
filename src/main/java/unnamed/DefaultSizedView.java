/*
 * Sized view whose expanded and collapsed heights come from dimension resources, with fixed dp
 * sizes used instead if the lookup throws.
 */
package unnamed;

import android.content.Context;

public class DefaultSizedView extends SizedViewBase {
    private static final String keyName = StringDecoder2.decode("", "");

    public DefaultSizedView(Context context, boolean isViewSized) {
        super(context, isViewSized);
    }

    @Override
    protected int getExpandedHeight() {
        // Any Throwable from the lookup, such as a missing resource, falls back to 134 dp.
        try {
            return context.getResources().getDimensionPixelOffset(Dimens.expandedHeight);
        } catch (Throwable e) {
            return dpToPx(134.0F);
        }
    }

    @Override
    protected int getCollapsedHeight() {
        try {
            return context.getResources().getDimensionPixelOffset(Dimens.collapsedHeight);
        } catch (Throwable e) {
            return dpToPx(56.0F);
        }
    }
}
