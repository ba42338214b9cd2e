package unnamed;

import android.content.Intent;
import android.os.Bundle;

/** The presenter of the text style panel (TabPagerFragment): has the panel build its pages once it is made. */
public class TabPresenter extends BaseLifecyclePresenter<RefreshListener> {

    public TabPresenter(RefreshListener view) {
        super(view);
    }

    @Override
    public String getTag() {
        return "TabPresenter";
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle args, Bundle state) {
        super.onCreateWithIntent(intent, args, state);
        host.onRefresh();
    }
}
