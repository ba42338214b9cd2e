/*
 * Wraps one shared MediaPlayer in a lazily created singleton and turns its callbacks into EventBus
 * posts of Slot objects tagged with numeric indexes. play resets or recreates the player,
 * registers this object as every listener and prepares the file asynchronously. Prepare and retry
 * notifications are posted after a 50 ms Handler delay; the others are posted at once. release
 * tears the player down and clears the singleton, so the next getInstance builds a fresh manager.
 * savePendingUrl and restorePendingUrl stash and restore url through mPendingUrl.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import org.greenrobot.eventbus.EventBus;

public class VideoPlayerManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile VideoPlayerManager instance;
    Context context;
    public String url = "";
    private String mPendingUrl = "";
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Created along with the manager; release sets it to null, and play rebuilds it in that case.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();

    private void postRetryEvent() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Slot().withIndex(366012));
            }
        }, 50);
    }

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    public void savePendingUrl() {
        mPendingUrl = url;
    }

    public void resetVideoSize() {
        videoWidth = 0;
        videoHeight = 0;
    }

    public void play(Context context, String path) {
        // A null or empty path is ignored, with no event or toast.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            this.context = context;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                try {
                    // reset returns an existing player to idle so setDataSource can be called
                    // again; if it throws, setup continues anyway.
                    mediaPlayer.reset();
                } catch (Exception ignored) {
                }
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnInfoListener(this);

            // Any failure during setup shows the error toast and schedules the retry event instead
            // of throwing to the caller.
            mediaPlayer.setDataSource(context, Uri.fromFile(new File(path)));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logException(e);
            FeatureReporter.logEngineFeature(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ToastUtil.show(ResourceIds3.playErrorMessage);
            postRetryEvent();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            // Only the prepared and completion listeners are detached; the player is released
            // right after.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);

            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        context = null;
        // Callers still holding the old reference keep a manager whose mediaPlayer is null until
        // play runs on it again.
        instance = null;
    }

    public void restorePendingUrl() {
        // Clears the saved value, so a second call without savePendingUrl sets url to empty.
        url = mPendingUrl;
        mPendingUrl = "";
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Slot().withIndex(366004));
            }
        }, 50);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        EventBus.getDefault().post(new Slot().withIndex(366007));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        FeatureReporter.logEngineFeature(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        ToastUtil.show(ResourceIds3.playErrorMessage);
        postRetryEvent();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // A seek that lands exactly on the duration posts the same index as onCompletion; any
        // other position posts the seek index.
        if (mp.getCurrentPosition() == mp.getDuration()) {
            EventBus.getDefault().post(new Slot().withIndex(366007));
        } else {
            EventBus.getDefault().post(new Slot().withIndex(366009));
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Slot slot = new Slot().withIndex(366008);
        slot.payload = percent;
        EventBus.getDefault().post(slot);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Sizes are read from the player rather than the arguments; the fields stay 0 until the
        // first report or after resetVideoSize.
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        EventBus.getDefault().post(new Slot().withIndex(366010));
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only the rendering-start code is forwarded; returning true reports every info code as
        // handled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            EventBus.getDefault().post(new Slot().withIndex(366013));
        }
        return true;
    }
}
