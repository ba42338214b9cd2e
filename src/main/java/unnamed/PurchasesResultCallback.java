package unnamed;

import android.view.View;

import java.util.List;

/**
 * Hands the result of a restore query back to {@link BillingManager}, with the view to anchor its
 * toast on and the caller's listener.
 */
public class PurchasesResultCallback implements BillingHelper.PurchaseQueryCallback {
    private final BillingManager manager;
    private final View view;
    private final BillingManager.ResultListener listener;

    public PurchasesResultCallback(BillingManager manager, View view, BillingManager.ResultListener listener) {
        this.manager = manager;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean success, List<TrackInfo> list) {
        BillingManager.handleResult(manager, view, listener, success, list);
    }
}
