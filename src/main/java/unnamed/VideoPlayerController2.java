/*
 * Wraps a player engine for single-clip playback with a start and end time, speed and volume. init
 * creates the player and a main-thread Handler. Each other method returns early while the player
 * is null, and stop nulls it after handing the old instance to a background release. onProgress
 * receives numeric player states, updates the playing flag, and starts or stops a 100 ms ticker
 * that polls the position. playWithSpeed loads and seeks the clip but does not start it; start7
 * starts playback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.milelia.screenrecorder.player.AudioData;
import com.milelia.screenrecorder.player.IJKPlayer;
import com.milelia.screenrecorder.player.PlayerControl;
import com.milelia.screenrecorder.video.Muxer;

public class VideoPlayerController2 implements PlayerControl.ProgressListener
{
    private static final String TAG = StringDecoder2.decode("", "");
    /**
     * Passing this as the end time makes playWithSpeed use the file's duration, if it can be read.
     */
    public static int NO_END_TIME = Integer.MAX_VALUE;

    private PlayerControl player;

    private StateListener stateListener;
    private PauseListener pauseListener;
    private Handler handler;
    private String path;
    private long startTime;
    private long endTime;
    private float speed = 1;
    private float volume = 1;
    private boolean playing;
    private int playerState;
    private boolean resumeOnStart;

    public VideoPlayerController2()
    {
    }

    private void createPlayer()
    {
        player = new IJKPlayer(1, null, MediaFileUtils.isSupportedDeviceSdk(AppContextHolder.getAppContext()));
        player.setProgressListener(this);
    }

    /**
     * Exceptions from release are logged and swallowed, so the result is always true.
     */
    private static Boolean releasePlayer(PlayerControl player)
    {
        try
        {
            Logger3.log(TAG, StringDecoder2.decode("", ""));
            player.release();
        }
        catch (Exception e)
        {
            Logger3.log(TAG, StringDecoder2.decode("", "") + e.getMessage());
        }
        return true;
    }

    private static void logReleased(Callback callback)
    {
        Logger3.log(TAG, StringDecoder2.decode("", ""));
    }

    private static void logStopped()
    {
        Logger3.log(TAG,StringDecoder2.decode("", ""));
    }

    /**
     * The current player is captured before the field is nulled. The release then runs on the IO
     * scheduler with that instance, while this controller treats the player as gone at once.
     */
    private void releaseAsync()
    {
        final PlayerControl temp = player;
        TaskChain.of(() -> releasePlayer(temp))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .onSuccess(callback -> logReleased(callback))
                .onFinally(() -> logStopped())
                .start();

        player = null;
    }

    /**
     * Reposts itself every 100 ms until onProgress or stop removes it. The position it reads is
     * not used.
     */
    private Runnable progressTicker = new Runnable()
    {
        @Override
        public void run()
        {
            getCurrentPosition2();

            //start again
            handler.postDelayed(progressTicker, 100);
        }
    };

    /**
     * State 1 sets playing. States 2 and 5 stop the ticker. State 3 starts the ticker. State 4
     * with a percent other than 1 stops the ticker and either restarts from 0 or notifies the
     * pause listener. Every state is stored and forwarded to the state listener.
     */
    @Override
    public void onProgress(int state, int percent)
    {
        playerState = state;
        if(state == 1)
        {
            playing = true;
        }
        else if(state == 2)
        {
            handler.removeCallbacks(progressTicker);
            playing = false;
        }
        else if(state == 3)
        {
            handler.postDelayed(progressTicker, 100);
            playing = false;
        }
        else if(state == 4)
        {
            if (percent != 1)
            {
                handler.removeCallbacks(progressTicker);

                if (resumeOnStart)
                {
                    player.seek(0, 0, true);
                    player.start();
                }
                else if (pauseListener != null)
                {
                    pauseListener.onPause();
                }
                playing = false;
            }
        }
        else if(state == 5)
        {
            handler.removeCallbacks(progressTicker);
            playing = false;
        }

        if (stateListener != null)
        {
            stateListener.onStateChanged(state);
        }

    }

    public long getCurrentPosition2()
    {
        if (player != null)
        {
            return player.getCurrentPosition();
        }

        return 0;

    }
    /**
     * Must be called before any playback, because onProgress, stop and the ticker all use the
     * handler created here.
     */
    public void init()
    {
        createPlayer();
        player.setProgressListener(this);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Based only on the last reported state being 3, not on the playing flag.
     */
    public boolean isPlaying()
    {
        return playerState == 3;
    }

    public void pause2()
    {
        if (player == null) return;
        player.pause();
    }

    /**
     * Once stopped, the player is null and every method returns early until init runs again.
     */
    public void stop()
    {
        if (player == null) return;

        handler.removeCallbacks(progressTicker);
        releaseAsync();
    }

    /**
     * Replays with the last path, times, speed and volume stored by playWithSpeed.
     */
    public void replay()
    {
        if (player != null && path != null)
        {
            playWithSpeed(path, startTime, endTime, speed, volume);
        }
    }

    /**
     * Pauses before seeking, so playback does not resume by itself after the seek.
     */
    public void seekTo(long time)
    {
        if (player == null) return;

        player.pause();
        player.seek(0, time, false);
    }

    public void setPauseListener(PauseListener pauseListener)
    {
        this.pauseListener = pauseListener;
    }

    public void setStateListener(StateListener listener)
    {
        stateListener = listener;
    }

    public void play(String path, long startTime, long endTime)
    {
        playWithSpeed(path, startTime, endTime, 1, 1);
    }

    /**
     * If the duration cannot be read, the end time stays at NO_END_TIME. The clip at index 0 is
     * deleted and replaced, and the player seeks to 0 but stays unstarted.
     */
    public void playWithSpeed(String path, long startTime, long endTime, float speed, float volume)
    {
        if (player == null) return;
        if (endTime == NO_END_TIME)
        {
            MediaInfo details = Muxer.getVideoInfo(AppContextHolder.getAppContext(), path);
            if (details != null)
            {
                endTime = (long) details.getDuration();
            }
        }

        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.speed = speed;
        this.volume = volume;

        player.deleteAudioClip(0, 0);
        AudioData audioData = new AudioData();
        audioData.startTime = startTime;
        audioData.endTime = endTime;
        audioData.speed = speed;
        audioData.volume = volume;
        player.addAudioClip(0, path, audioData);
        player.seek(0, 0, false);

    }

    public void setSpeed(float speed)
    {
        if(player == null) return;
        player.changeVolume(speed);
    }

    public void start7()
    {
        if(player == null) return;

        player.start();
    }

    public interface PauseListener
    {
        void onPause();
    }

    public interface StateListener
    {
        void onStateChanged(int state);
    }
}
