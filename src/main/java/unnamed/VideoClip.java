/*
 * Models one clip on an editing timeline as a Gson-serializable record of source trim times,
 * display times, speed, volume, GL matrices, crop, colour and background settings, keyframes and
 * two transitions. Timeline length comes from durationUs and speed through
 * LibUtils.calcPlaybackDuration, and updateAudioOffset turns that length into audioOffset whenever
 * setSpeed or updateFrom runs. setOverlapInfo then caps the overlap time at audioOffset, so the
 * offset must be current first. copyFrom duplicates another clip, cloning keyframes, transitions,
 * background colours, effect and colour params and matrix values, while fileInfo, path and
 * cropBounds stay shared. toVideoData packs the clip into the player's VideoData with a reference
 * back to this clip.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;
import com.milelia.screenrecorder.player.LibUtils;
import com.milelia.screenrecorder.player.VideoData;

/**
 * 类说明: {@link VideoClip} 视频剪辑
 */
public class VideoClip {
    /**
     * These are 4x4 GL matrices in android.opengl.Matrix layout, and both start as identity;
     * copyFrom writes 16 values into these arrays instead of replacing them.
     */
    @SerializedName("MCI_22")
    protected float[] transformMatrix;
    @SerializedName("MCI_23")
    protected float[] rotationMatrix;
    @SerializedName("MCI_24")
    protected double timeScale;
    @SerializedName("MCI_25")
    protected float speed;
    @SerializedName("MCI_26")
    protected String path;
    @SerializedName("MCI_30")
    protected boolean visible;
    @SerializedName("MCI_31")
    protected int[] cropBounds;
    /**
     * setOverlapInfo keeps its time at or below audioOffset, and toVideoData turns a valid time
     * into VideoData.overlapDuration.
     */
    @SerializedName("MCI_33")
    protected TimeInfo overlapInfo;
    /**
     * updateAudioOffset derives this as a whole number of STEP_DURATION units; copyFrom takes it
     * from the source only when internal is false.
     */
    @SerializedName("MCI_34")
    protected long audioOffset;
    @SerializedName("MCI_35")
    protected boolean muted;

    /**
     * When its file path equals this clip's, getEffectiveSpeed multiplies speed by its
     * speedFactor.
     */
    @SerializedName("MCI_37")
    protected ClipTransition secondTransition;
    @SerializedName("MCI_42")
    protected int layoutMode;
    @SerializedName("MCI_39")
    protected int frameCount;
    @SerializedName("MCI_40")
    protected int transitionType;
    @SerializedName("MCI_41")
    protected long fadeDuration;
    /**
     * getSourceWidth, getSourceHeight, isImage, updateFrom and toVideoData dereference it without
     * a null check, while getContentUri, getFileRotation, isGif and isBlank handle null.
     */
    @SerializedName("MCI_1")
    protected VideoFileInfo fileInfo;
    @SerializedName("MCI_2")
    protected long startTime;
    @SerializedName("MCI_3")
    protected long endTime;
    @SerializedName("MCI_4")
    protected long sourceStartTime;
    @SerializedName("MCI_5")
    protected long sourceEndTime;
    @SerializedName("MCI_6")
    protected long displayStartTime;
    @SerializedName("MCI_7")
    protected long displayEndTime;
    /**
     * This is the source-side length: updateFrom sets it to endTime - startTime, and
     * getTimelineDuration scales it by speed.
     */
    @SerializedName("MCI_8")
    protected long durationUs;
    @SerializedName("MCI_9")
    protected long sourceDuration;
    @SerializedName("MCI_10")
    protected float volume;
    @SerializedName("MCI_11")
    protected CropSettings effectParams;
    @SerializedName("MCI_12")
    protected ColorParams colorParams;
    @SerializedName("MCI_13")
    protected int rotation;
    @SerializedName("MCI_14")
    protected boolean reversedPlayback;
    @SerializedName("MCI_15")
    protected boolean flipped;
    @SerializedName("MCI_16")
    protected float opacity;
    @SerializedName("MCI_17")
    protected int layerIndex;
    @SerializedName("MCI_18")
    protected int trackIndex;
    @SerializedName("MCI_20")
    protected int orientation;
    @SerializedName("MCI_21")
    protected PointF position;
    @SerializedName("MCI_36")
    protected ClipTransition firstTransition;
    @SerializedName("MCI_38")
    protected KeyframeSet keyframes;
    @SerializedName("MCI_43")
    protected double ratio = 1.0;
    @SerializedName("MCI_44")
    protected int backgroundMode = -1;
    @SerializedName("MCI_45")
    protected int[] backgroundColors = new int[]{-1, -1};
    @SerializedName("MCI_46")
    protected String backgroundPath;
    @SerializedName("MCI_47")
    protected int fillMode;
    protected long lastFrameTime;
    /**
     * These are public and non-final, so a change affects every clip, and Gson skips static fields
     * by default. STEP_DURATION and MAX_STEP_DURATION drive updateAudioOffset.
     */
    public static long MIN_DURATION_US = 200000;
    public static long STEP_DURATION = 100000;
    public static long MAX_STEP_DURATION = 5000000;

    public long getLastFrameTime() {
        return lastFrameTime;
    }

    public long getSourceDuration() {
        return sourceDuration;
    }

    public TimeInfo getOverlapInfo() {
        return overlapInfo;
    }

    public int getOrientation() {
        return orientation;
    }

    public VideoFileInfo getFileInfo() {
        return fileInfo;
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    /**
     * Divides width by height as floats, so 1920 by 1080 gives about 1.778; a zero height yields
     * Infinity or NaN instead of throwing.
     */
    public float getDisplayAspect() {
        return ((float) getSourceWidth()) / getSourceHeight();
    }

    public float getVolume() {
        return volume;
    }

    public int getSourceWidth() {
        return fileInfo.getWidth();
    }

    public long getDisplayEndTime() {
        return displayEndTime;
    }

    public long getDisplayStartTime() {
        return displayStartTime;
    }

    public boolean isVisible() {
        return visible;
    }

    public VideoClip() {
        this(null);
    }

    public VideoClip(VideoClip clip) {
        this(clip, false);
    }

    /**
     * Sets defaults and makes both matrices identity, then copies clip if one is given. internal
     * is passed to copyFrom, where true keeps this clip's own overlapInfo and audioOffset.
     */
    public VideoClip(VideoClip clip, boolean internal) {
        sourceStartTime = 0;
        sourceEndTime = 0;
        displayStartTime = 0;
        displayEndTime = 0;
        startTime = 0;
        endTime = 0;
        durationUs = 0;
        sourceDuration = 0;
        volume = 1.f;
        effectParams = new CropSettings();
        colorParams = new ColorParams();
        rotation = 0;
        reversedPlayback = false;
        flipped = false;
        opacity = 1.f;
        layerIndex = 0;
        trackIndex = -1;
        orientation = 0;
        position = new PointF();
        // Fresh 16-float arrays are needed because copyFrom fills them with System.arraycopy
        // rather than assigning the source's arrays.
        transformMatrix = new float[16];
        rotationMatrix = new float[16];
        timeScale = 1.0;
        speed = 1.f;
        visible = false;
        cropBounds = new int[]{-1, -1};
        overlapInfo = new TimeInfo();
        audioOffset = 0;
        muted = false;
        keyframes = new KeyframeSet();
        layoutMode = 0;
        transitionType = 3;
        fadeDuration = 0;
        frameCount = 3;
        lastFrameTime = 0;
        ratio = 1.0;
        backgroundMode = -1;
        backgroundColors = new int[]{-1, -1};
        fillMode = 0;
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.setIdentityM(rotationMatrix, 0);
        if (clip != null) {
            copyFrom(clip, internal);
        }
    }

    private void setAudioOffset(long j) {
        this.audioOffset = j;
    }

    /**
     * Returns null without file info; otherwise PathUtils resolves the file path to a Uri for the
     * given context.
     */
    public Uri getContentUri(Context context) {
        return fileInfo == null ? null : PathUtils.getFileUri(context, this.fileInfo.getPath());
    }

    public CropSettings getEffectParams() {
        return effectParams;
    }

    /**
     * With speed 2 and a same-path secondTransition whose speedFactor is 1.5 the result is 3,
     * while a different path gives 2. Both file infos must be non-null here.
     */
    public float getEffectiveSpeed() {
        if (secondTransition != null && TextUtils.equals(secondTransition.getFileInfo().getPath(),
                getFileInfo().getPath())) {
            return speed * secondTransition.speedFactor;
        }
        return speed;
    }

    /**
     * Without a valid crop the file's width over height is used, so 1080 by 1920 gives 0.5625;
     * with a valid crop, its stored aspectRatio wins.
     */
    public float getSourceAspectRatio() {
        if (effectParams == null || !effectParams.isValid()) {
            VideoFileInfo fileInfo = getFileInfo();
            return ((float) fileInfo.getWidth()) / fileInfo.getHeight();
        }
        return this.effectParams.aspectRatio;
    }

    public ColorParams getColorParams() {
        return colorParams;
    }

    /**
     * This does not refresh audioOffset; call updateAudioOffset afterwards when the new timeline
     * length must be reflected there.
     */
    public void setDurationUs(long j) {
        this.durationUs = j;
    }

    public void setLastFrameTime(long j) {
        this.lastFrameTime = j;
    }

    /**
     * A null argument acts as an empty TimeInfo. The stored time is the smaller of the requested
     * valid time and audioOffset, so 800000 against an offset of 500000 stores 500000; the index
     * and enabled flag pass through unchanged.
     */
    public void setOverlapInfo(TimeInfo trimBounds) {
        if (trimBounds == null) {
            trimBounds = new TimeInfo();
        }
        overlapInfo.setTime(Math.min(trimBounds.getValidTime(), audioOffset));
        overlapInfo.setIndexAndEnabled(trimBounds.getIndex(), trimBounds.isEnabled());
    }

    public void setRotation(int i) {
        this.rotation = i;
    }

    public void setTimeScale(double d) {
        this.timeScale = d;
    }

    public void setTrackIndex(int i) {
        this.trackIndex = i;
    }

    public void setVisible(boolean z) {
        this.visible = z;
    }

    /**
     * The caller's array itself is stored, so later changes to it show in this clip and in clips
     * copied from it.
     */
    public void setCropBounds(int[] cropBounds) {
        this.cropBounds = cropBounds;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * The array must hold at least 16 floats, since copying this clip reads 16 values from it.
     */
    public void setRotationMatrix(float[] rotationMatrix) {
        this.rotationMatrix = rotationMatrix;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Takes the source file and the trim, display and start times from another clip while keeping
     * most of this clip's own look, then recomputes endTime, durationUs and audioOffset. The new
     * fileInfo must be non-null.
     */
    public void updateFrom(VideoClip videoClip) {
        this.fileInfo = videoClip.fileInfo;
        this.sourceDuration = videoClip.sourceDuration;
        this.sourceStartTime = videoClip.sourceStartTime;
        this.sourceEndTime = videoClip.sourceEndTime;
        this.displayStartTime = videoClip.displayStartTime;
        this.displayEndTime = videoClip.displayEndTime;
        this.startTime = videoClip.startTime;
        this.firstTransition = videoClip.firstTransition;
        if (videoClip.isImage()) {
            // an image keeps this clip's timeline duration, bounded by the source end
            this.endTime = Math.min(this.startTime + this.getTimelineDuration(), sourceEndTime);
        } else {
            this.endTime = videoClip.endTime;
        }
        // This keeps durationUs in step with the new bounds, which updateAudioOffset reads through
        // getTimelineDuration.
        this.durationUs = this.endTime - this.startTime;
        this.visible = videoClip.visible;
        this.effectParams.set(videoClip.effectParams);
        // Unmuting restores volume 1.0, not any earlier level.
        if (muted) {
            this.volume = 1.0f;
            this.muted = false;
        }
        // Image sources, marked by a looping file info, run at speed 1.
        if (fileInfo.isLooping()) {
            this.speed = 1.0f;
        }
        this.keyframes.reset();
        // This runs last so it sees the final durationUs and speed.
        updateAudioOffset();
    }

    public float getSpeed() {
        return speed;
    }

    public float getOpacity() {
        return opacity;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Speed changes the timeline length, so audioOffset is recomputed right away.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        updateAudioOffset();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSourceHeight() {
        return fileInfo.getHeight();
    }

    public long getSourceStartTime() {
        return sourceStartTime;
    }

    public long getSourceEndTime() {
        return sourceEndTime;
    }

    public void setSourceEndTime(long endTime) {
        this.sourceEndTime = endTime;
    }

    public void setDisplayStartTime(long displayStart) {
        this.displayStartTime = displayStart;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setDisplayEndTime(long displayEndTime) {
        this.displayEndTime = displayEndTime;
    }

    public void setColorParams(ColorParams colorParams) {
        this.colorParams = colorParams;
    }

    public void setEffectParams(CropSettings effectParams) {
        this.effectParams = effectParams;
    }

    /**
     * A valid track needs a non-empty path that does not contain the StringDecoder2 result, and a
     * trackIndex of at least 0, so the default trackIndex of -1 fails.
     */
    public boolean isTrackValid() {
        return !TextUtils.isEmpty(this.path)
                && !this.path.contains(StringDecoder2.decode("", ""))
                && trackIndex >= 0;
    }

    /**
     * With the default constants, a 2000000 timeline gives (2000000 - 500000) / 2 = 750000, which
     * is 7.5 steps, truncated to 7, so 700000; a 12000000 timeline hits the 5000000 cap and gets
     * 5000000.
     */
    public void updateAudioOffset() {
        long duration = this.getTimelineDuration();
        // Timelines of up to 11 steps, 1100000 with the defaults, get no offset.
        if (duration <= 11 * STEP_DURATION) {
            this.setAudioOffset(0);
        } else {
            // half of the remaining duration, capped and rounded down to whole steps
            long diff = (long)(Math.min((duration - 5 * STEP_DURATION) / 2, MAX_STEP_DURATION)
                    * 1.0 / STEP_DURATION);
            long offset = (long)(Math.floor(diff) * STEP_DURATION);
            this.setAudioOffset(offset);
        }
    }

    /**
     * Returns 0 when there is no file info.
     */
    public int getFileRotation() {
        if (fileInfo != null) {
            return fileInfo.getRotation();
        }
        return 0;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Get the duration of clip in timeline.
     * @return Duration that presents in timeline.
     */
    public long getTimelineDuration() {
        // getDuration and getPlayDuration return this same value.
        return LibUtils.calcPlaybackDuration(durationUs, speed);
    }

    public long getAudioOffset() {
        return audioOffset;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * A transition on this clip is replaced only when the source has one, so an existing
     * transition survives when the source's is null.
     */
    public void copyFrom(VideoClip videoClip, boolean internal) {
        this.timeScale = videoClip.timeScale;
        this.fileInfo = videoClip.fileInfo;
        this.sourceDuration = videoClip.sourceDuration;
        this.startTime = videoClip.startTime;
        this.endTime = videoClip.endTime;
        this.lastFrameTime = videoClip.lastFrameTime;
        this.sourceStartTime = videoClip.sourceStartTime;
        this.sourceEndTime = videoClip.sourceEndTime;
        this.displayStartTime = videoClip.displayStartTime;
        this.displayEndTime = videoClip.displayEndTime;
        this.durationUs = videoClip.durationUs;
        this.volume = videoClip.volume;
        this.rotation = videoClip.rotation;
        this.reversedPlayback = videoClip.reversedPlayback;
        this.frameCount = videoClip.frameCount;
        this.transitionType = videoClip.transitionType;
        this.layoutMode = videoClip.layoutMode;
        this.fadeDuration = videoClip.fadeDuration;
        this.flipped = videoClip.flipped;
        this.opacity = videoClip.opacity;
        this.trackIndex = videoClip.trackIndex;
        this.cropBounds = videoClip.cropBounds;
        this.speed = videoClip.speed;
        this.layerIndex = videoClip.layerIndex;
        this.orientation = videoClip.orientation;
        this.path = videoClip.path;
        this.visible = videoClip.visible;
        this.muted = videoClip.muted;
        this.keyframes = videoClip.keyframes.copy();
        this.ratio = videoClip.ratio;
        this.backgroundMode = videoClip.backgroundMode;
        this.backgroundColors = videoClip.backgroundColors == null ? null : videoClip.backgroundColors.clone();
        this.backgroundPath = videoClip.backgroundPath;
        this.fillMode = videoClip.fillMode;
        if (videoClip.secondTransition != null) {
            this.secondTransition = new ClipTransition(videoClip.secondTransition);
        }
        if (videoClip.firstTransition != null) {
            this.firstTransition = new ClipTransition(videoClip.firstTransition);
        }
        if (!internal) {
            // A null source overlapInfo leaves this clip's own in place.
            if (videoClip.overlapInfo != null) {
                this.overlapInfo = videoClip.overlapInfo.copy();
            }
            this.audioOffset = videoClip.audioOffset;
        }
        // If cloning fails, the exception is only printed and the previous params stay.
        try {
            this.effectParams = (CropSettings) videoClip.getEffectParams().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        try {
            this.colorParams = (ColorParams) videoClip.getColorParams().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Copies as many values as this clip's arrays hold, 16 by default, so the source arrays
        // need at least that many.
        System.arraycopy(videoClip.transformMatrix, 0, this.transformMatrix, 0, this.transformMatrix.length);
        System.arraycopy(videoClip.rotationMatrix, 0, this.rotationMatrix, 0, this.rotationMatrix.length);
    }

    /**
     * Unlike the internal copy, this also takes overlapInfo and audioOffset.
     */
    public void copyAll(VideoClip videoClip) {
        copyFrom(videoClip, false);
    }

    public int[] getCropBounds() {
        return cropBounds;
    }

    public String getPath() {
        return path;
    }

    public float[] getRotationMatrix() {
        return rotationMatrix;
    }

    public KeyframeSet getKeyframes() {
        return keyframes;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getRotation() {
        return rotation;
    }

    public double getTimeScale() {
        return timeScale;
    }

    /**
     * Needs a non-null fileInfo.
     */
    public boolean isImage() {
        return fileInfo.isLooping();
    }

    /** Width over height of the frame the clip is shown in. */
    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    /**
     * Writes the same field as setRatio.
     */
    public void setAspectRatio(double ratio) {
        this.ratio = ratio;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public int[] getBackgroundColors() {
        return backgroundColors;
    }

    public void setBackgroundColors(int[] backgroundColors) {
        this.backgroundColors = backgroundColors;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public int getFillMode() {
        return fillMode;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    /**
     * getTimeInfo, getTransitionInfo and getTransition all return the same live overlapInfo
     * object, so a change made through any of them shows in all.
     */
    public TimeInfo getTimeInfo() {
        return overlapInfo;
    }

    /** The zoom of the clip in its frame: scale and offset of its centre. */
    public ZoomInfo getZoomInfo() {
        return new ZoomInfo(opacity, position.x, position.y);
    }

    /** Length on the timeline, the speed taken into account. */
    public long getDuration() {
        return getTimelineDuration();
    }

    public long getPlayDuration() {
        return getTimelineDuration();
    }

    /**
     * The cut bounds are the source trim bounds, sourceStartTime and sourceEndTime.
     */
    public long getCutStartTime() {
        return sourceStartTime;
    }

    public long getCutEndTime() {
        return sourceEndTime;
    }

    public TimeInfo getTransitionInfo() {
        return overlapInfo;
    }

    public TimeInfo getTransition() {
        return overlapInfo;
    }

    public VideoData getVideoData() {
        return toVideoData();
    }

    public float getBaseSpeed() {
        return speed;
    }

    /**
     * Zoom mode and layoutMode are one field.
     */
    public int getZoomMode() {
        return layoutMode;
    }

    public void setZoomMode(int mode) {
        this.layoutMode = mode;
    }

    /** The rotation and flip of the clip in its frame, as a GL matrix. */
    public float[] getInitialValues() {
        return rotationMatrix;
    }

    /** The zoom and offset of the clip in its frame, as a GL matrix. */
    public float[] getZoomValues() {
        return transformMatrix;
    }

    /**
     * Prefers the file info's path and falls back to path; the .gif check ignores case, so
     * clip.GIF matches.
     */
    public boolean isGif() {
        String p = fileInfo != null ? fileInfo.getPath() : path;
        return p != null && p.toLowerCase().endsWith(".gif");
    }

    /** A placeholder clip with no file behind it. */
    public boolean isBlank() {
        return fileInfo == null || fileInfo.getPath() == null;
    }

    /** Drops the file behind the clip (when it went missing). */
    public void setTrack(VideoFileInfo info) {
        this.fileInfo = info;
    }

    /**
     * Volume is 0 when the clip is muted or at speed 10 or more, so speed 12 with volume 0.8 sends
     * 0. hasAudio needs an unmuted clip and the file's isVideoEnabled flag, and fileInfo must be
     * non-null.
     */
    public VideoData toVideoData() {
        VideoData templateVideoData = new VideoData();
        templateVideoData.startTime = startTime;
        templateVideoData.endTime = endTime;
        templateVideoData.overlapDuration = 0L;
        templateVideoData.noTrackCross = false;
        templateVideoData.volume = muted || speed >= 10.0f ? 0.0f : volume;
        templateVideoData.speed = speed;
        templateVideoData.path = fileInfo.getPath();
        templateVideoData.isImage = isImage();
        templateVideoData.hasAudio = !muted && fileInfo.isVideoEnabled();
        // Without a valid overlap time, the data keeps overlapDuration 0 and noTrackCross false.
        if (overlapInfo.hasValidTime()) {
            templateVideoData.overlapDuration = overlapInfo.getValidTime();
            templateVideoData.noTrackCross = overlapInfo.isEnabled();
        }
        // The VideoData keeps this clip itself as mData, not a copy.
        templateVideoData.mData = this;
        return templateVideoData;
    }
}
