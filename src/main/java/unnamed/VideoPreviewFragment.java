/*
 * A fragment that hosts video playback through VideoPlayerPresenter and implements its PlayerView2
 * callbacks. The presenter drives the texture view's size and visibility, shows errors in a
 * confirmation dialog, and toggles an animated loading image. The back key and both clicks funnel
 * into startLoading, which acts only once per fragment view. The views are looked up in
 * onViewCreated, so the callbacks that touch them need that to have run first.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

public class VideoPreviewFragment extends BaseMvpFragment<PlayerView2, VideoPlayerPresenter> implements
    PlayerView2 {
    private final String tag5 = StringDecoder2.decode("", "");

    ImageView loadingView;
    TextureView textureView;

    private int centerX;
    private int centerY;

    @Override
    public boolean isBackHandled() {
        // Back is always consumed, and instead of leaving it starts the one-time loading step.
        startLoading();
        return true;
    }

    @Override
    protected void onPrimaryClick() {
        super.onPrimaryClick();
        Logger3.debug(tag5, StringDecoder2.decode("", ""));
        startLoading();
    }

    @Override
    protected void onSecondaryClick() {
        super.onSecondaryClick();
        Logger3.debug(tag5, StringDecoder2.decode("", ""));
        startLoading();
    }

    @Override
    protected String getLogTag() {
        return tag5;
    }

    /**
     * The loading view's tag serves as a once-only flag. The first call sets it and tracks this
     * fragment with the host, and any later call does nothing.
     */
    private void startLoading() {
        if (loadingView.getTag() == null){
            loadingView.setTag(true);
            ActivityCounter.track(host, VideoPreviewFragment.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.W;
    }

    @Override
    protected VideoPlayerPresenter createPresenter(PlayerView2 view) {
        return new VideoPlayerPresenter(view);
    }

    @Override
    public void showError(int i, String s) {
        Logger3.debug(tag5, StringDecoder2.decode("", ""));
        // The error message and code are shown in a dialog on the host, wired to the base class's
        // click wrapper.
        ConfirmDialog.show(host, true, s, i, createClickWrapper());
    }

    @Override
    public void setVideoSize(int width, int height) {
        textureView.getLayoutParams().width = width;
        textureView.getLayoutParams().height = height;
        // The new width and height take effect only after requestLayout, because the layout params
        // are changed in place.
        textureView.requestLayout();
    }

    @Override
    public View getPlayerView() {
        return getView();
    }

    @Override
    public void setControllerVisible(boolean visible) {
        // Despite its name, this shows or hides the texture view.
        textureView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        // The loading image must hold an AnimationDrawable for this cast. Its animation is started
        // or stopped on the main thread.
        AnimationDrawable drawable = (AnimationDrawable) loadingView.getDrawable();
        loadingView.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
        if (isFullscreen){
            ThreadUtils.runOnMain(drawable::start);
        } else {
            ThreadUtils.runOnMain(drawable::stop);
        }
    }

    @Override
    public void removeFragment(Class clazz) {
        ActivityCounter.removeFragment(host, clazz);
    }

    @Override
    public boolean isFragmentShowing(Class clazz) {
        return FragmentUtils.isFragmentShowing(host, clazz);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        loadingView = (ImageView) v.findViewById(ViewIds.X4);
        textureView = (TextureView) v.findViewById(ViewIds.F6);
        // centerX is half the shorter screen side and centerY is half the longer one.
        centerX = MediaFileUtils.getMinScreenSide(context)/2;
        centerY = MediaFileUtils.getMaxScreenSide(context)/2;
    }
}
