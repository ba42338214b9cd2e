package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * The base of a presenter part that a screen's presenter owns and drives (RecordingPlaylistPresenter,
 * the picker's playlist): the view it tells, the owner's contract, and the lifecycle the owner hands on.
 */
public abstract class PlaylistPresenterBase<V, C> {
    protected final Context mContext;
    protected final V mView;
    protected final C mContract;

    protected PlaylistPresenterBase(Context context, V view, C contract) {
        this.mContext = context;
        this.mView = view;
        this.mContract = contract;
    }

    public void onRestore(Bundle bundle) {
    }

    public void onSave(Bundle bundle) {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }
}
