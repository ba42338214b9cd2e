/*
 * Contract for a timeline player. Video, picture-in-picture and audio clips are added, updated,
 * moved and deleted by index or by track. Playback is started, paused, seeked and rendered at a
 * given position, and listeners receive frames and progress. Most operations return an int result
 * from the implementation.
 */
package com.milelia.screenrecorder.player;

public interface PlayerControl {
    int seek(int seekType, long time, boolean isLast);
    
    int addPipClip(int clipId, String path, LibUtils2 surface, VideoData clipInfo);
    int deleteVideoClip(int index);
    int updateVideoClip(int index, VideoData clipInfo);
    void unmuteAudio();
    int moveVideoClip(int index, int index2);
    void changeVolume(float percent);
    long getCurrentPosition();
    int updateAudioClip(int track, int index, AudioData clipInfo);
    int moveAudioClip(int track, int originIndex, int endIndex, long endTime);
    void setFrameListener(FrameListener listener);
    void muteAudio();
    int sendCommand(int command, long parma0, long param1);
    int deleteAudioClip(int track, int index);
    int addAudioClip(int track, String path, AudioData clipInfo);
    int setImageLoader(IImageLib imageLoader);
    int addVideoClip(int index, String path, LibUtils2 surface, VideoData clipInfo);
    int pause();
    void setProgressListener(ProgressListener progressListener);
    void requestRender(long currentPosition);
    void release();
    int start();

    public interface CodecSelector {
        /**
         * Returns a decoder name, or null when none fits, as DefaultCodecSelector does.
         */
        String selectCodec(String type, int width, int height);
    }

    public interface FrameListener {
        void onFrame(Object ptr, boolean status);
    }

    public interface ProgressListener {
        void onProgress(int progress, int max);
    }
}
