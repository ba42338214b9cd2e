package unnamed;

import android.view.View;

public interface ViewCallback {

    void onViewShown(View view);

    void onViewHidden(View view);

    void onViewUpdated(View view);
}
