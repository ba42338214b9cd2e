/*
 * Creates both its presenter and its adapter with MediaWallPresenter.LOADER_IMAGES, so both handle
 * the same kind of media. Once the activity exists, it asks the presenter to load media.
 */
package unnamed;

import android.os.Bundle;

/** The pictures page of the media picker. */
public class PreviewPageFragment extends AbstractDirectoryFragment<MediaWallView, MediaWallPresenter> {

    @Override
    protected MediaWallPresenter createPresenter(MediaWallView view) {
        return new MediaWallPresenter(view, MediaWallPresenter.LOADER_IMAGES);
    }

    @Override
    protected int getLayoutId() {
        return com.milelia.screenrecorder.R.layout.fragment_media_wall;
    }

    @Override
    ItemAdapter createAdapter(PermissionCallbacks config) {
        return new ItemAdapter(context, MediaWallPresenter.LOADER_IMAGES);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must already be set at this point, and the fragment's arguments are passed
        // through to the load.
        presenter.loadMedia(getActivity(), getArguments());
    }
}
