/*
 * Contract for a video player that the rest of the editor drives: setup with a context and a
 * handler, playback control, speed and mute, position and seek queries, and setters that hand the
 * player lists of filters, effects and transitions plus a single glitch effect. PlayerListener
 * receives the player's callbacks.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.milelia.screenrecorder.base.bean.GlitchEffectInfo;

import java.util.List;

interface VideoPlayer {

    long getCurrentPosition();

    void init(Context context, Handler videoSizeChangeHandler);

    void prepare();

    void setListener(PlayerListener playerListener);

    void setMuted(boolean muted);

    void setPosition(long positionUs);

    boolean isPlaying();

    void play();

    void setSpeed(float speed);

    long getPositionAt(long playTimeUs);

    void release();

    void setStartTime(long waitingForSeekUs);

    void seekTo(long relativeStartTimeUs);

    void stop();

    void setSize(int newWidth, int newHeight);

    void setFilters(List<TextItem2> filterItemList);

    void setEffects(List<VideoClip> currentEffectList);

    void setTransitions(List<VideoOverlayView> transitionOverlayList);

    void setGlitchEffect(GlitchEffectInfo glitchEffectInfo);

}
