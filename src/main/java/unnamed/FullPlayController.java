/*
 * Plays one recording file full screen: a MediaPlayer renders into a Surface made from the
 * TextureView's SurfaceTexture, and the seek bar and time labels follow it. The player is opened
 * by whichever of bind and onSurfaceTextureAvailable comes second, because openPlayer needs both a
 * path and an available texture. Preparation is asynchronous: onPrepared sets the bar's range and
 * starts playback if playWhenReady was set before. While the video plays, a main-thread ticker
 * refreshes the position. Clicks either toggle playback, finish the screen through ResultCallback,
 * or pause and pass the path to the ActionListener. After release, no new player is opened.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.home.detail.player.VideoTextureView;

import java.io.File;
import java.util.Locale;

/**
 * The full-screen player of a recording ({@code FullPlayActivity}): plays the file on a
 * {@link VideoTextureView} with a play/pause button, a seek bar and the times, and offers edit,
 * preview and denoise of the file through its {@link ActionListener}.
 */
public class FullPlayController implements TextureView.SurfaceTextureListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = StringDecoder2.decode("", "");
    /**
     * Ticker interval: while the video plays, the seek bar and the position text refresh about
     * five times a second.
     */
    private static final long TICK_MS = 200L;

    /** How the screen ends. */
    public interface ResultCallback {
        void onFinish();

        void onFinishWithResult(boolean changed);
    }

    /** What the user asks to do with the file. */
    public interface ActionListener {
        void onEdit(String path);

        void onPreview(String path);

        void onNoise(String path);
    }

    private final Activity activity;
    private final ResultCallback resultCallback;
    /**
     * Bound to the main looper so the ticker runs on the UI thread, where the views it updates may
     * be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoTextureView textureView;
    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView positionText;
    private final TextView durationText;
    private final TextView titleText;
    private ActionListener actionListener;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String path;
    /**
     * Set in onPrepared and cleared in release. It guards every call that needs a prepared player:
     * start, getCurrentPosition and seekTo.
     */
    private boolean prepared;
    /**
     * Remembers that playback was asked for, so a play() or setState(1) made before preparation
     * takes effect in onPrepared.
     */
    private boolean playWhenReady;
    /**
     * Once set by release, openPlayer returns early, so no new player is made; nothing clears it.
     */
    private boolean released;

    /**
     * Reposts itself only while the player is playing, so it stops by itself once playback pauses
     * or ends. pause and onCompletion also remove it directly.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updatePosition();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public FullPlayController(Activity activity, ViewGroup container, ResultCallback resultCallback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        View root = LayoutInflater.from(activity).inflate(R.layout.full_play_controller, container, true);
        textureView = root.findViewById(R.id.full_play_texture);
        playButton = root.findViewById(R.id.full_play_toggle);
        seekBar = root.findViewById(R.id.full_play_seek);
        positionText = root.findViewById(R.id.full_play_position);
        durationText = root.findViewById(R.id.full_play_duration);
        titleText = root.findViewById(R.id.full_play_title);
        textureView.setSurfaceTextureListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        root.findViewById(R.id.full_play_back).setOnClickListener(this);
        root.findViewById(R.id.full_play_edit).setOnClickListener(this);
        root.findViewById(R.id.full_play_preview).setOnClickListener(this);
        root.findViewById(R.id.full_play_noise).setOnClickListener(this);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /** A video handed over by the screen before: its place, title and size. */
    public void setSource(String uri, String title, long duration, int width, int height, int rotation) {
        if (!TextUtils.isEmpty(uri)) {
            path = uri;
        }
        if (title != null) {
            titleText.setText(title);
        }
        if (duration > 0) {
            durationText.setText(formatTime(duration));
        }
        // A rotation of 90 or 270 swaps the sides: 1920x1080 at 90 gives a 1080x1920 view size. At
        // 0 or 180 the size is kept. onPrepared later replaces this with the player's own size.
        boolean turned = rotation % 180 != 0;
        textureView.setVideoSize(turned ? height : width, turned ? width : height);
    }

    /** The file to play, with its description and its name. */
    public void bind(String filePath, String info, String name) {
        if (!TextUtils.isEmpty(filePath)) {
            path = filePath;
        }
        // Uses the given name, else the file name of the current path, else an empty title when no
        // path is known yet.
        titleText.setText(!TextUtils.isEmpty(name) ? name : path == null ? "" : new File(path).getName());
        // If the texture isn't ready yet, onSurfaceTextureAvailable opens the player later. If a
        // player already exists, openPlayer returns early, so a later bind only changes the path
        // and the title.
        if (textureView.isAvailable()) {
            openPlayer(textureView.getSurfaceTexture());
        }
    }

    /** 1 asks to play as soon as the video is ready; other values leave it paused. */
    public void setState(int state) {
        playWhenReady = state == 1;
    }

    /**
     * Before preparation this only records the wish; onPrepared calls play again once the player
     * can start.
     */
    public void play() {
        playWhenReady = true;
        if (prepared && mediaPlayer != null) {
            mediaPlayer.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            handler.post(ticker);
        }
    }

    /**
     * The play icon is set and the ticker removed even when no player is prepared, so the button
     * shows play afterwards.
     */
    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
        handler.removeCallbacks(ticker);
    }

    /** The user leaves the screen: playback stops. */
    public void dismiss() {
        pause();
    }

    /**
     * Only logs the request and result codes; nothing else is done with them.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger3.debug(TAG, StringDecoder2.decode("", "") + requestCode + StringDecoder2.decode("", "") + resultCode);
    }

    /**
     * The ticker is removed first so no tick reads a released player. The player is released
     * before the Surface it draws into, and its field is cleared even if release throws.
     */
    public void release() {
        released = true;
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        prepared = false;
    }

    /**
     * Returns without effect when released, when a player already exists, or when there is no
     * texture or path. prepareAsync returns at once; onPrepared or onError follows.
     */
    private void openPlayer(SurfaceTexture texture) {
        if (released || mediaPlayer != null || texture == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            surface = new Surface(texture);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setSurface(surface);
            // The path is turned into a file Uri, so it must be a filesystem path.
            mediaPlayer.setDataSource(activity, Uri.fromFile(new File(path)));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure while setting up is logged and shown as a toast; no retry is made.
            Logger3.error(TAG, StringDecoder2.decode("", ""), e);
            ToastUtil.show(StringIds.processingFailed);
        }
    }

    /**
     * Progress is in thousandths of the duration: 30000 ms of 120000 ms gives 1000*30000/120000 =
     * 250. The long product avoids int overflow once the position passes about 35 minutes. When
     * the duration is unknown (0 or less), the bar is left as it is.
     */
    private void updatePosition() {
        if (!prepared || mediaPlayer == null) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (duration > 0) {
            seekBar.setProgress((int) (1000L * position / duration));
        }
        positionText.setText(formatTime(position));
    }

    /**
     * Gives minutes:seconds without an hour field: 3725000 ms is 3725 s, shown as "62:05".
     * Negative times show as "00:00".
     */
    private static String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.full_play_toggle) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (id == R.id.full_play_back) {
            pause();
            if (resultCallback != null) {
                resultCallback.onFinish();
            }
        } else if (actionListener != null && path != null) {
            pause();
            if (id == R.id.full_play_edit) {
                actionListener.onEdit(path);
            } else if (id == R.id.full_play_preview) {
                actionListener.onPreview(path);
            } else if (id == R.id.full_play_noise) {
                actionListener.onNoise(path);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // 1000 steps match the thousandths that updatePosition and onProgressChanged compute.
        seekBar.setMax(1000);
        durationText.setText(formatTime(mp.getDuration()));
        textureView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        if (playWhenReady) {
            play();
        } else {
            updatePosition();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(ticker);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        // The bar is shown full at the end. playWhenReady keeps its value.
        seekBar.setProgress(seekBar.getMax());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger3.warn(TAG, StringDecoder2.decode("", "") + what + StringDecoder2.decode("", "") + extra);
        ToastUtil.show(StringIds.processingFailed);
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        textureView.setVideoSize(width, height);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && prepared && mediaPlayer != null) {
            mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * progress / 1000));
            updatePosition();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (mediaPlayer != null && surface == null) {
            surface = new Surface(texture);
            mediaPlayer.setSurface(surface);
            return;
        }
        openPlayer(texture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
