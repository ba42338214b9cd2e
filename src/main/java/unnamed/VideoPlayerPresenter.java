/*
 * Drives the shared PlayerController2 for a player screen. onCreateWithIntent resets the player,
 * registers this presenter as its state listener, forces fullscreen and starts a VideoInfoLoader
 * with values read from saved state. The loader calls back into onPrepared, which hands the video
 * to the player, and onLoaded, which keeps it, restarts from 0 and sizes the view; viewport size
 * changes reapply that size. onStart clears the player and calls prepareAsync again.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

public class VideoPlayerPresenter extends BasePresenter<PlayerView2>
        implements PlayerCallbacks.FrameListener, VideoInfoLoader.LoadListener2 {
    private MediaItem currentVideo;
    private final String TAG11 = StringDecoder2.a("", "");

    private ViewportSizer aspectHelper;
    private PlayerController2 player;


    /**
     * Hides the controller and goes fullscreen; onCreateWithIntent runs it directly rather than
     * posting it.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            host.setControllerVisible(false);
            host.setFullscreen(true);
        }
    };

    public VideoPlayerPresenter(PlayerView2 host) {
        super(host);

        this.player = PlayerController2.getInstance();

        this.aspectHelper = new ScreenViewportSizer(appContext, true);
        this.aspectHelper.setListener(host.getPlayerView(), new ViewportSizer.SizeChangeListener() {

            @Override
            public void onSizeChanged(ViewportSizer sizer, int width, int height) {
                callUpdateSize(VideoPlayerPresenter.this);
            }
        });
    }

    /**
     * Static bridge so the anonymous size listener can reach the private applyVideoSize.
     */
    static void callUpdateSize(VideoPlayerPresenter videoPlayerPresenter) {
        videoPlayerPresenter.applyVideoSize();
    }

    /**
     * Forgetting currentVideo makes applyVideoSize do nothing until the next onLoaded.
     */
    private void releasePlayer() {
        if (player != null) {
            player.pause();
            player.clearFrame();
            player.setAutoStart(false);
            player.startPlayback();
            player.seekTo(0, 0L, true);
            currentVideo = null;
        }
    }

    private long readStartPosition(Bundle state) {
        // Defaults to 100 * 1000 = 100000 when there is no saved state or the key is absent.
        long value = 100 * 1000;
        if (state != null) {
            value = state.getLong(StringDecoder2.a("", ""), value);
        }
        return value;
    }

    private Uri readSourceUri(Bundle state) {
        // Null when state is missing or holds no URI under the key; a found URI is mapped through
        // PathResolver.
        Uri uri = null;
        if (state != null) {
            uri = (Uri) state.getParcelable(StringDecoder2.a("", ""));
        }
        if (uri != null) {
            uri = PathResolver.instance.resolve(uri);
        }
        Logger.info(TAG11, StringDecoder2.a("", "") + uri);
        return uri;
    }

    private void applyVideoSize() {
        if (currentVideo == null) {
            return;
        }
        float ratio = currentVideo.getAspectRatio();
        // The crop rectangle for the video's aspect ratio supplies the view width and height.
        Rect rect = aspectHelper.getCropRect(ratio);
        host.setControllerVisible(true);
        host.setVideoSize(rect.width(), rect.height());
    }

    @Override
    public void onError(int errCode) {
        String errMsg = getErrorMessage(errCode);
        host.showError(errCode, errMsg);
    }

    @Override
    public void onStart() {
        super.onStart();
        releasePlayer();
        eventBus.post(new ReservedState());
        player.prepareAsync();
    }

    /** The player keeps no draft of its own. */
    @Override
    protected RecordController createPresenter(String tag) {
        return null;
    }

    @Override
    public String getTag() {
        return TAG11;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle state, Bundle outState) {
        super.onCreateWithIntent(intent, state, outState);
        player.clearFrame();
        player.setAutoStart(true);
        player.stop();
        player.setStateListener(this);
        player.setProgressListener(null);
        refreshTask.run();

        VideoInfoLoader loader = new VideoInfoLoader(appContext, this, readStartPosition(state));
        loader.load(readSourceUri(state), null, 0L);
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onFileInfo(VideoFileInfo info) {
        return true;
    }

    @Override
    public void onPrepared(MediaItem video) {
        // Callbacks while the host is not resumed are ignored, so a paused screen never receives a
        // source.
        if (!host.isResumed()) {
            return;
        }

        try {
            player.setSource(video, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG11, StringDecoder2.a("", ""), e);
        }

        VideoFileInfo info = video.getFileInfo();
        Logger.info(TAG11, StringDecoder2.a("", "") + PathFormatter.format(info.getPath()) + StringDecoder2.a("", "") + info);
    }


    @Override
    public void onLoaded(MediaItem video) {
        if (!host.isResumed()) {
            return;
        }

        this.currentVideo = video;
        // Playback restarts from position 0 before start, then the view is sized for the new
        // video.
        player.seekTo(0, 0L, true);
        player.start();
        applyVideoSize();
    }

    @Override
    public void onFrame(int sx, int sy, int ex, int ey) {
        // Fullscreen only when sx equals 1; the other coordinates are ignored.
        host.setFullscreen(sx == 1);
    }

}
