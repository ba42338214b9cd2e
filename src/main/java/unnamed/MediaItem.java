package unnamed;

import android.net.Uri;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;
import com.milelia.screenrecorder.player.VideoData;

import java.io.File;

/**
 * A clip on the editor's main track: the {@link VideoClip} it plays plus the state the editor keeps
 * while it is on the timeline (selection, zoom of the timeline, loading state).
 * Times are in microseconds; start/end are the trimmed part of the source, the cut bounds are the
 * whole source.
 */
public class MediaItem extends VideoClip {
    private static final float MAX_ZOOM = 4.0f;

    private transient boolean selected;
    private transient boolean loading;
    private transient boolean failed;
    private transient int priority;
    private transient double zoom = 1.0;
    private transient float frameSize;
    /** Where the clip starts on the timeline (µs); TrackTimeline keeps it. */
    private transient long timelineStart;
    private String attachmentPath;
    /** Crop state the crop screen keeps aside while it shows the clip uncropped. */
    private String cropFilter;
    private int cropMode;

    public MediaItem() {
        super();
    }

    public MediaItem(VideoClip clip) {
        super(clip);
        if (clip instanceof MediaItem) {
            this.attachmentPath = ((MediaItem) clip).attachmentPath;
            this.cropFilter = ((MediaItem) clip).cropFilter;
            this.cropMode = ((MediaItem) clip).cropMode;
        }
    }

    /** A clip covering the whole file. */
    public static MediaItem fromInfo(VideoFileInfo info) {
        MediaItem item = new MediaItem();
        item.setFileInfo(info);
        return item;
    }

    public void setFileInfo(VideoFileInfo info) {
        this.fileInfo = info;
        if (info == null) {
            return;
        }
        this.path = info.getPath();
        long durationUs = (long) (info.getDuration() * 1000_000L);
        this.sourceDuration = durationUs;
        this.sourceStartTime = 0;
        this.sourceEndTime = durationUs;
        this.displayStartTime = 0;
        this.displayEndTime = durationUs;
        this.startTime = 0;
        this.endTime = durationUs;
        this.durationUs = durationUs;
        this.visible = true;
        updateAudioOffset();
    }

    public void copyFrom(VideoClip clip) {
        copyFrom(clip, false);
    }

    public void setClip(VideoClip clip) {
        copyFrom(clip, false);
    }

    public VideoClip getVideoClip() {
        return this;
    }

    public VideoClip toClip() {
        return new VideoClip(this);
    }

    public VideoClip toVideoClip() {
        return new VideoClip(this);
    }

    public MediaItem snapshot() {
        return new MediaItem(this);
    }

    public MediaItem duplicate() {
        return new MediaItem(this);
    }

    public MediaItem copyClip() {
        return new MediaItem(this);
    }

    public MediaItem copy() {
        return new MediaItem(this);
    }

    public VideoFileInfo getVideoInfo() {
        return fileInfo;
    }

    public VideoFileInfo getSource() {
        return fileInfo;
    }

    public String getFilePath() {
        return fileInfo != null ? fileInfo.getPath() : path;
    }

    public String getName() {
        String p = getFilePath();
        return p == null ? null : new File(p).getName();
    }

    public Uri getUri() {
        String p = getFilePath();
        return p == null ? null : Uri.fromFile(new File(p));
    }

    public long getTotalDuration() {
        return sourceEndTime - sourceStartTime;
    }

    /** Sets the length of the trimmed part of the source. */
    public void setDuration(long duration) {
        this.durationUs = duration;
        this.endTime = this.startTime + duration;
    }

    /** Trims the source to [start, end); false when the range is too short or unchanged. */
    public boolean setTimeRange(long start, long end) {
        start = Math.max(start, sourceStartTime);
        if (sourceEndTime > 0) {
            end = Math.min(end, sourceEndTime);
        }
        if (end - start < MIN_DURATION_US) {
            return false;
        }
        if (start == startTime && end == endTime) {
            return false;
        }
        this.startTime = start;
        this.endTime = end;
        this.durationUs = end - start;
        updateAudioOffset();
        return true;
    }

    public void setRange(long start, long end) {
        setTimeRange(start, end);
    }

    public void setPlayStart(long start) {
        setTimeRange(start, endTime);
    }

    public void setPlayEnd(long end) {
        setTimeRange(startTime, end);
    }

    public long getStartTimeUs() {
        return startTime;
    }

    public long getEndTimeUs() {
        return endTime;
    }

    public long getMinStartTimeUs() {
        return sourceStartTime;
    }

    public long getMaxEndTimeUs() {
        return sourceEndTime;
    }

    public long getSourceStart() {
        return sourceStartTime;
    }

    public long getSourceEnd() {
        return sourceEndTime;
    }

    public long getRangeStart() {
        return sourceStartTime;
    }

    public long getRangeEnd() {
        return sourceEndTime;
    }

    public long getOriginalStartTime() {
        return sourceStartTime;
    }

    public long getOriginalEndTime() {
        return sourceEndTime;
    }

    /** The longest transition this clip allows at its end. */
    public long getMaxOverlap() {
        return getAudioOffset();
    }

    public int getFrameWidth() {
        if (fileInfo == null) return 0;
        return (getRotation() + getFileRotation()) % 180 == 0 ? fileInfo.getWidth() : fileInfo.getHeight();
    }

    public int getFrameHeight() {
        if (fileInfo == null) return 0;
        return (getRotation() + getFileRotation()) % 180 == 0 ? fileInfo.getHeight() : fileInfo.getWidth();
    }

    public int getWidth() {
        return getFrameWidth();
    }

    public int getHeight() {
        return getFrameHeight();
    }

    public boolean hasAttachment() {
        return attachmentPath != null;
    }

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void markFailed() {
        this.failed = true;
        this.loading = false;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /** Zoom of the timeline strip this item is drawn on. */
    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public double getZoom() {
        return zoom;
    }

    /** Width of the item on the timeline strip at the current zoom. */
    public void refreshSize() {
        frameSize = (float) (getTimelineDuration() * zoom);
    }

    /** Sets the timeline length to the given width at the current zoom, trimming the end. */
    public void resize(float newWidth) {
        if (zoom <= 0) return;
        long timelineDuration = (long) (newWidth / zoom);
        setTimeRange(startTime, startTime + (long) (timelineDuration * speed));
        refreshSize();
    }

    public float getSize() {
        return frameSize;
    }

    /** Commits the speed and trim into the timing the player and the track read. */
    public void commit() {
        this.durationUs = endTime - startTime;
        updateAudioOffset();
    }

    /** Re-derives the derived state after the ratio, zoom or background changed. */
    public void refresh() {
        commit();
    }

    public void applyChanges() {
        commit();
    }

    public void updateBounds() {
        commit();
    }

    public float getBaseScale() {
        return 1.0f;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    public float getScale() {
        return opacity;
    }

    public void setScale(float scale) {
        this.opacity = scale;
    }

    /** Zoom slider position around its middle (0 = fit), -50..50. */
    public int getProgress() {
        float scale = getScale() / getBaseScale();
        if (scale >= 1f) {
            return Math.round((scale - 1f) / (MAX_ZOOM - 1f) * 50f);
        }
        return Math.round((scale - 1f) * 50f);
    }

    /** Scale for a zoom slider position 0..100 (50 = fit). */
    public float progressToScale(int progress) {
        int offset = progress - 50;
        if (offset >= 0) {
            return getBaseScale() * (1f + offset / 50f * (MAX_ZOOM - 1f));
        }
        return getBaseScale() * Math.max(0.1f, 1f + offset / 50f);
    }

    public float[] getTranslation() {
        return new float[]{position.x, position.y};
    }

    public void setTranslation(float x, float y) {
        position.set(x, y);
    }

    public int getMode() {
        return layoutMode;
    }

    public void setMode(int mode) {
        this.layoutMode = mode;
    }

    public void setRatioMode(int mode) {
        this.layoutMode = mode;
    }

    public void setAspectMode(int mode) {
        this.layoutMode = mode;
    }

    /** Mode of the frame the clip is shown in (7: the whole frame follows the first clip). */
    public int getType() {
        return layoutMode;
    }

    /** Drops the transition at the end of the clip (when it leaves the track). */
    public void reset() {
        overlapInfo.reset();
        selected = false;
    }

    /** The background colour of the clip's frame. */
    public int getColor() {
        return backgroundColors != null && backgroundColors.length > 0 ? backgroundColors[0] : -1;
    }

    /** This clip as the player's source. */
    public MediaItem toSource() {
        return this;
    }

    /** The clip as read from the file and trimmed. */
    public VideoClip getClip() {
        return this;
    }

    /** Width / height of the clip as shown (rotation and crop applied). */
    public float getAspectRatio() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return 1f;
        }
        if (effectParams != null && effectParams.isCropped()) {
            return effectParams.calculateRatio(w, h);
        }
        return (float) w / h;
    }

    /** How the clip is turned as shown: its own turn plus the file's. */
    public int getRotationDegrees() {
        return ((getRotation() + getFileRotation()) % 360 + 360) % 360;
    }

    /** The frame mode the clip is shown in (see getType). */
    public int getRotationType() {
        return layoutMode;
    }

    public CropSettings getCropSettings() {
        return effectParams;
    }

    public int[] getCropValues() {
        return cropBounds;
    }

    public void setCropValues(int[] values) {
        this.cropBounds = values;
    }

    public String getCropFilter() {
        return cropFilter;
    }

    public void setCropFilter(String cropFilter) {
        this.cropFilter = cropFilter;
    }

    public int getCropMode() {
        return cropMode;
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    /** A copy of the clip's state to go back to (restoreState). */
    public MediaItem copyState() {
        return new MediaItem(this);
    }

    public void restoreState(MediaItem state) {
        if (state == null) {
            return;
        }
        copyFrom(state, false);
        this.attachmentPath = state.attachmentPath;
        this.cropFilter = state.cropFilter;
        this.cropMode = state.cropMode;
    }

    /**
     * Recomputes the clip's transform: the shown picture (crop and turn applied) fitted into a frame
     * of the clip's ratio (width / height).
     */
    public void updateMatrix() {
        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
        float aspect = getAspectRatio();
        float frame = (float) ratio;
        if (aspect > 0f && frame > 0f) {
            if (aspect > frame) {
                android.opengl.Matrix.scaleM(transformMatrix, 0, 1f, frame / aspect, 1f);
            } else {
                android.opengl.Matrix.scaleM(transformMatrix, 0, aspect / frame, 1f, 1f);
            }
        }
        android.opengl.Matrix.rotateM(transformMatrix, 0, -getRotation(), 0f, 0f, 1f);
    }

    public long getTimelineStart() {
        return timelineStart;
    }

    public void setTimelineStart(long timelineStart) {
        this.timelineStart = timelineStart;
    }

    /** How long the clip plays on the timeline at its speed (µs). */
    public long getRate() {
        return getPlayDuration();
    }
}
