package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * The main screen's start-record area as the recording timer sees it: the view it fades while a
 * recording runs.
 */
public final class RecordOverlay {
    private final View view;

    private RecordOverlay(View view) {
        this.view = view;
    }

    public static RecordOverlay create(ViewGroup container) {
        return new RecordOverlay(container);
    }

    public View getView() {
        return view;
    }
}
