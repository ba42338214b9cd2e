package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/** Makes the full-screen player inside the given container of a screen. */
public class PlayerFactory {

    public static FullPlayController create(Activity activity, ViewGroup container,
                                            FullPlayController.ResultCallback callback) {
        return new FullPlayController(activity, container, callback);
    }
}
