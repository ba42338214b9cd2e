package com.milelia.screenrecorder.common.beans;

import java.io.File;

/**
 * A recording or screenshot in the app's save folders, as the main screen's lists show it; a row
 * that only carries a group label (a date) has a file path label and no file.
 */
public class MediaFileInfo {
    /** Types of {@link #getType()}. */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_IMAGE = 2;

    private String sourcePath;
    private String displayName;
    public long size;
    private long dateModified;
    private int type;
    private String filePath;
    private MetadataInfo metadata;

    private boolean enabled = true;
    private boolean video;
    private boolean selected;
    private int orientation;
    private boolean muted;
    private int lastPosition;
    private int frameRate;
    private String title;
    private boolean available = true;

    public MediaFileInfo() {
    }

    public MediaFileInfo(File file, int type) {
        this.sourcePath = file.getAbsolutePath();
        this.displayName = file.getName();
        this.size = file.length();
        this.dateModified = file.lastModified();
        this.type = type;
    }

    /** A group label row. */
    public static MediaFileInfo label(String label) {
        MediaFileInfo info = new MediaFileInfo();
        info.filePath = label;
        return info;
    }

    public String getPath() {
        return sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDateModified() {
        return dateModified;
    }

    public int getType() {
        return type;
    }

    /** The label of a group row; null for a file. */
    public String getFilePath() {
        return filePath;
    }

    public boolean hasFilePath() {
        return filePath != null;
    }

    public MetadataInfo getMetadata() {
        return metadata;
    }

    public void setMetadata(MetadataInfo metadata) {
        this.metadata = metadata;
    }

    /** Length in ms. */
    public long getDuration() {
        return metadata == null ? 0L : metadata.getDuration();
    }

    /** Length in whole seconds. */
    public int getMetadataDuration() {
        return (int) (getDuration() / 1000L);
    }

    /** The shorter side of the video, 0 when unknown. */
    public int getShortSide() {
        return metadata == null ? 0 : Math.min(metadata.getWidth(), metadata.getHeight());
    }

    /** False for a file not opened yet (it shows a "new" badge). */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** True for a recording still waiting to be copied to the gallery. */
    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /** True while the file is being processed (compressed). */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The processing progress, in percent. */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** True for one part of a recording saved in several parts. */
    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** The part's number (from 1) within its recording. */
    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /** How many parts the recording has. */
    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** The label of the processing offered for the file (empty for none). */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** False when the processing offered by the title has not been done yet. */
    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
