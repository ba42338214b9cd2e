/*
 * Presenter base that, on top of BasePresenter, fetches the PlayerController2 and context-bound
 * TrackTimeline instances once at construction for subclasses to use.
 */
package unnamed;

import android.content.Context;

class PresenterView3<V extends BaseView3, D extends BaseModel> extends BasePresenter<V, D> {

    PlayerController2 presenter;
    TrackTimeline preferences;

    PresenterView3(Context context, V view, D model) {
        super(context, view, model);
        presenter = PlayerController2.getInstance();
        preferences = TrackTimeline.getInstance(context);
    }
}
