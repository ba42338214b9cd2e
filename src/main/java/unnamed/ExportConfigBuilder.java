/*
 * Collects editor state through chained setters and turns it into one ExportConfig in build.
 * Setters for plain values write straight into config, while list setters only store references.
 * build then runs a fixed sequence: defaults, clip volumes, graphic tracks and the overlay,
 * gap-filled audio, sorted key frames, the videoClips list and the glitch effect. Watermark items
 * and the overlay are drawn into bitmap files, and each such track gets a 4x4 matrix whose scale
 * and position are measured against the output height. Several steps change the caller's objects,
 * such as muting clips or sorting and pruning lists in place.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.bean.GlitchEffectInfo;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ExportConfigBuilder {

    private static final String TAG = StringDecoder2.decode("", "");

    private Context context;
    private ExportConfig config;
    /**
     * Despite its name it holds VideoClip objects; build stores it as config.clips, and it also
     * feeds the bitrate calculation.
     */
    private List<VideoClip> audioClips;
    /**
     * AudioClip segments, copied into config.audioClips by fillGaps with silent clips inserted
     * between them.
     */
    private List<AudioClip> segments;

    private List<GraphicItem> items;
    private List<VideoOverlayView> videoClips;
    private AnimatedBitmapItem sticker;
    private List<TextItem2> keyFrames;
    private GlitchEffectInfo glitchEffect;
    /**
     * Number of the next bitmap file written by renderItem; it grows by one per rendered item so
     * files within one build do not overwrite each other.
     */
    private int nextBitmapIndex;

    /**
     * The config exists from the start so that value setters such as setWidth can write into it
     * before build.
     */
    public ExportConfigBuilder(Context context) {
        this.context = context;
        config = new ExportConfig();
    }

    // 复制视频剪辑
    private void copyVideoClips() {
        if (videoClips == null) {
            return;
        }
        // The ArrayList copy is shallow, so muting below also changes the caller's clip objects.
        config.videoClips = new ArrayList<>(videoClips);
        // 如果当前的视频时间超过10s, 那么视频静音
        for (VideoOverlayView videoClip : config.videoClips) {
            if (videoClip.getDuration() >= 10) {
                VideoClip clip = videoClip.getClip();
                clip.setVolume(0);
            }
        }
    }

    // 收集元素
    private void collectGraphicItems() {
        // The list is created before the null check so addOverlay and finishStickers always find a
        // list, even when no items were set.
        config.trackSettings = new ArrayList<>();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // Only BaseSticker items can become tracks; every other graphic item is skipped.
            if (!(items.get(i) instanceof BaseSticker)) {
                continue;
            }
            PointF border = new PointF();
            Matrix matrix = new Matrix();
            BaseSticker item = (BaseSticker) items.get(i);
            // border and matrix go in empty; renderItem later uses them as the item's size and
            // drawing transform. An item failing hitTest against the output size gets no track.
            if (!item.hitTest(config.width, config.height, border, matrix)) {
                continue;
            }
            item.applyFlips();
            TrackSettings track = new TrackSettings();
            try {
                // The frame state is cloned so the scale values written below stay on the track;
                // if cloning throws, the item's own state is used and those writes then land on
                // the item.
                track.filter = (FrameState) item.getFrameState().clone();
            } catch (Exception e) {
                e.printStackTrace();
                track.filter = item.getFrameState();
            }
            // Key frames are copied only for watermark, photo and sticker items.
            if (ItemUtils.isWatermarkItem(item) || ItemUtils.isPhotoItem(item) || ItemUtils.isStickerItem(item)) {
                track.keyframes.putAll(item.getKeyframes());
            }
            // Watermarks are drawn to a file: calcScale enlarges small ones, and renderItem writes
            // the bitmap and fills filePath, samples and scales. A watermark left without a file
            // path is dropped.
            if (ItemUtils.isWatermarkItem(item)) {
                track.index = 2;
                float scale = calcScale(border.x, border.y);
                renderItem(item, border, scale, track, matrix);
                if (TextUtils.isEmpty(track.filePath)) {
                    Logger3.warn(TAG, StringDecoder2.decode("", ""));
                    continue;
                }
            }
            // Photos get scale 2, index 1 and rotation 1; stickers get index 0, mirror through a
            // negative scale when flipped, and put their image count in rotation and their ratio
            // in frameInterval.
            if (ItemUtils.isPhotoItem(item)) {
                track.filter.scaleX = 2f;
                track.filter.scaleY = 2f;
                track.samples = item.getTransformValues();
                track.rotation = 1;
                ImageLayer imageLayer = (ImageLayer) item;
                track.filePath = imageLayer.getImageUriString();
                track.index = 1;
            } else if (ItemUtils.isStickerItem(item)) {
                track.filter.scaleX = item.isFlipX() ? -2f : 2f;
                track.filter.scaleY = item.isFlipY() ? -2f : 2f;
                track.index = 0;

                ImageSticker sticker = (ImageSticker) item;
                track.frameInterval = sticker.getRatio();
                track.samples = item.getTransformValues();
                track.rotation = sticker.getImageCount();
                // Three path cases: a valid URI takes the first of the image paths; a GIF path
                // keeps its own path and lists it plus all image paths in tags; otherwise the
                // single image path is used.
                if (sticker.hasValidUri()) {
                    List<String> paths = sticker.getImagePaths();
                    track.filePath = paths.get(0);
                } else if (sticker.isGifPath()){
                    track.filePath = sticker.getImagePath();
                    track.tags.add(sticker.getImagePath());
                    track.tags.addAll(sticker.getImagePaths());
                } else {
                    track.filePath = sticker.getImagePath();
                }
            }
            // Negative start times are clamped to 0; end time and speed are taken unchanged.
            track.startTime = Math.max(0, item.getStartTime());
            track.endTime = item.getEndTime();
            track.speed = item.getSpeed();
            config.trackSettings.add(track);
        }
    }

    // 完成导出的数据
    private void finishStickers() {
        // A non-empty track list gets an overlay path under app storage; an empty one is replaced
        // by null, so the config then carries no track list.
        List<TrackSettings> settings = config.trackSettings;
        if (settings != null && settings.size() > 0) {
            config.overlayPath = MediaFileUtils.getAppStoragePath(context)
                    + StringDecoder2.decode("", "");
            return;
        }
        config.trackSettings = null;
    }

    /**
     * Returns the factor that brings the longer side up to 180 pixels, never below 1: a 90x60 item
     * gives 180 / 90 = 2, while a 400x300 item gives 0.45, raised to 1.
     */
    private float calcScale(float w, float h) {
        float distance = Math.max(w, h);
        float scale = 180f / distance;
        return Math.max(1f, scale);
    }

    /**
     * Builds a w x h rectangle centred on the item's centre, converted to output pixels by
     * config.width / item width. The matrix starts as identity, so sourcePoint equals the canvas
     * centre and the translation moves that centre onto the item's. Example: w 100, h 50, factor 2
     * and item centre (60, 40) give centre (120, 80) and rect (70, 55)-(170, 105).
     */
    private RectF computeRect(GraphicItem item, int w, int h) {
        RectF targetPoint = new RectF();
        Matrix intersectionMatrix = new Matrix();

        float[] sourcePoint = new float[2];
        float[] centerPoints = new float[] { w / 2f, h / 2f };

        RectF canvasRect = new RectF(0, 0, w, h);
        float factor = (float) config.width / item.getWidth();

        intersectionMatrix.mapPoints(sourcePoint, centerPoints);

        float itemCenterX = item.getCenterX() * factor;
        float itemCenterY = item.getCenterY() * factor;

        intersectionMatrix.postTranslate(itemCenterX - sourcePoint[0], itemCenterY - sourcePoint[1]);
        intersectionMatrix.mapRect(targetPoint, canvasRect);
        return targetPoint;
    }

    /**
     * Copies the segments into config.audioClips, inserting a silent clip with no file name before
     * any segment that starts after the previous end on its track. Gaps are measured against the
     * previous segment in list order, and a change of track index restarts from 0, so each track's
     * segments are expected to be adjacent and in start order. Example: previous end 1000 and next
     * start 3000 add a silent clip at position 1000 lasting 2000.
     */
    private void fillGaps() {
        if (segments == null) {
            return;
        }

        int lastTrackIndex = 0;
        long lastTrackEnd = 0;
        for (AudioClip segment : segments) {
            // Segments starting at or after the export duration are left out entirely, gap and
            // all.
            if (segment.getTrackStart() >= config.durationMs) {
                continue;
            }
            if (lastTrackIndex != segment.getTrackIndex()) {
                lastTrackIndex = segment.getTrackIndex();
                lastTrackEnd = 0;
            }

            if (segment.getTrackStart() > lastTrackEnd) {
                AudioClip clip = new AudioClip(null);
                clip.setFileName(null);
                clip.setTrackIndex(segment.getTrackIndex());
                clip.setPosition(lastTrackEnd);
                clip.setFadeInDuration(0);
                clip.setOriginalDuration(segment.getTrackStart() - lastTrackEnd);
                clip.setTrackStart(segment.getTrackStart() - lastTrackEnd);
                config.audioClips.add(clip);
            }

            AudioClip clip = new AudioClip(segment);
            config.audioClips.add(clip);
            lastTrackEnd = segment.getTrackEnd();
        }
    }

    /**
     *
     * sticker 的gl 大小是 -1 - -1 等于屏幕大小的2 倍， 但是 视频并不是
     * 计算的 是所占的屏幕的比例， 值的范围是 0 -1
     */
    private float getScaleX(BaseSticker item, TrackSettings tracksettings) {
        return tracksettings.filter.scaleX * item.getRelativeScale() * 2f / item.getHeight();
    }

    private float getScaleY(BaseSticker item, TrackSettings tracksettings) {
        return tracksettings.filter.scaleY * item.getRelativeScale() * 2f / item.getHeight();
    }

    /**
     * Orders TextItem2 entries by ascending start time; used by sortKeyFrames.
     */
    private static int compareByTime(TextItem2 a, TextItem2 b) {
        return Long.compare(a.getStartTime(), b.getStartTime());
    }

    /**
     * Draws the item into a bitmap of scale times its border size, saves it as the next numbered
     * sticker file and fills the track with that path and a placement matrix. The rectangle from
     * computeRect is in unscaled output pixels, so the matrix places the item at its output size
     * while the bitmap keeps the higher resolution.
     */
    private void renderItem(BaseSticker item, PointF maxSize, float scale, TrackSettings track,
                            Matrix matrix) {
        int width = Math.round(maxSize.x * scale);
        int height = Math.round(maxSize.y * scale);

        RectF rectF = computeRect(item, Math.round(maxSize.x), Math.round(maxSize.y));
        matrix.postScale(scale, scale);

        // draw the text style fully opaque while rendering, then restore it
        int alpha = -1;
        if (item instanceof TextItem) {
            TextItem textItem = (TextItem) item;
            if (textItem.hasHighlight()) {
                alpha = textItem.getTextStyle().getAlpha();
                textItem.getTextStyle().setAlpha(0xFF);
            }
        }

        Bitmap bitmap = item.renderToBitmap(matrix, width, height);
        // alpha stays -1 unless it was changed above, so only a highlighted text item gets its
        // style alpha restored.
        if (alpha >= 0 && item instanceof TextItem) {
            ((TextItem) item).getTextStyle().setAlpha(alpha);
        }

        // A failed save aborts the whole build with a coded exception, and no track is added.
        boolean saved = StickerStorage.saveBitmap(context, bitmap, nextBitmapIndex);
        if (!saved) {
            throw new CodedException2(4608);
        }
        track.filePath = StickerStorage.getBitmapPath(context, nextBitmapIndex);
        track.rotation = 1;
        nextBitmapIndex++;

        // Scale is taken relative to output height, and translation turns pixel centres into units
        // of half the height on both axes. Example with 1920x1080 output: a rect centred at (1500,
        // 540) gives transX (1500 - 960) * 2 / 1080 = 1.0 and transY 0.
        float[] mvpMatrix = new float[16];
        MatrixUtils.setIdentity(mvpMatrix);
        float scaleX = rectF.width() / config.height;
        float scaleY = rectF.height() / config.height;
        MatrixUtils.scale(mvpMatrix, scaleX, scaleY, 1f);
        MatrixUtils.rotate(mvpMatrix, item.getAngle(), 0f, 0f, -1f);
        float transX = (rectF.centerX() - config.width / 2f) * 2f / config.height;
        float transY = -(rectF.centerY() - config.height / 2f) * 2f / config.height;
        MatrixUtils.translate(mvpMatrix, transX, transY, 0f);

        track.samples = mvpMatrix;
        // getScaleX and getScaleY read the current filter scale, so these lines replace it with a
        // value divided by the matrix scale above.
        track.filter.scaleX = getScaleX(item, track) / scaleX;
        track.filter.scaleY = getScaleY(item, track) / scaleY;
        track.index = 2;
        // The bitmap is recycled only after it has been saved.
        BitmapUtils.recycleBitmap(bitmap);
    }

    private void applyAudioVolume() {
        for (VideoClip clip : config.clips) {
            // 如果当前的视频时间超过10s， 那么视频静音
            if (clip.getSpeed() >= 10) {
                clip.setVolume(0);
            }
        }
    }

    /**
     * The bitrate comes from the raw clip and segment lists before gap filling; the audio list
     * must exist before fillGaps adds to it.
     */
    private void buildTrackInfo() {
        config.bitrate = VideoBitrateCalculator.maxBitrate(audioClips, segments);
        config.audioClips = new ArrayList<>();
        fillGaps();
    }

    /**
     * Runs first in build. The frame rate falls back to 30 only when setFrameRate left it at 0;
     * sample rate, channels, enabled and preview are set unconditionally.
     */
    private void initConfig() {
        config.userName = AppPreferences.getUserName(context);
        config.workPath = MediaFileUtils.getAppStoragePath(context)
                + StringDecoder2.decode("", "");
        config.auxWorkPath = MediaFileUtils.getAppStoragePath(context)
                + StringDecoder2.decode("", "");
        if (config.frameRate == 0) {
            config.frameRate = 30f;
        }
        config.sampleRate = 44100;
        config.channels = 0;
        config.enabled = true;
        config.preview = false;
        config.defaultValue = DisplayUtils.getDefaultValue(context);
    }


    /**
     * Sorts the caller's list in place by start time, then gives the config its own list in that
     * order.
     */
    private void sortKeyFrames() {
        if (keyFrames == null) {
            return;
        }
        Collections.sort(keyFrames, ExportConfigBuilder::compareByTime);
        config.items = new ArrayList<>(keyFrames);
    }

    private void applyGlitch() {
        if (glitchEffect != null) {
            config.glitchEffect = glitchEffect.copy();
        }
    }

    /**
     * Adds the overlay sticker, if set and interactive, as a track spanning the whole video. Its
     * text is rendered at the sticker's bounds times ratio, which lifts the shorter output side to
     * 640 pixels: 1280x720 gives ratio 1, 480x360 gives 640 / 360 ≈ 1.78. It must run after
     * collectGraphicItems, which creates the track list it appends to.
     */
    private void addOverlay() {
        int scale = Math.min(config.width, config.height);
        if (sticker == null || !sticker.isInteractive()) {
            return;
        }

        int[] frames = new int[] { DrawableIds4.v3 };
        sticker.setFrames(frames);
        TrackSettings track = new TrackSettings();
        Rect rect = sticker.getScaledBounds(config.width);
        float ratio = Math.max(640f / scale, 1f);
        String result = StickerStorage.renderTextToPath(context, sticker,
                                                        Math.round(rect.width() * ratio),
                                                        Math.round(rect.height() * ratio),
                                                        1);
        if (!TextUtils.isEmpty(result)) {
            track.filePath = result;
        }

        if (result != null) {
            track.filePath = result;
            track.startTime = 0;
            // The end time lies 50 000 past the duration, so the track never ends before the video
            // does.
            track.endTime = config.durationMs + 50_000;
            track.rotation = 1;
            // Index -1 sets it apart from the 0, 1 and 2 given to sticker, photo and watermark
            // tracks.
            track.index = -1;

            float[] mvpMatrix = new float[16];
            MatrixUtils.setIdentity(mvpMatrix);
            // Same placement matrix as in renderItem, built from the scaled bounds and without
            // rotation.
            float scaleX = (float) rect.width() / config.height;
            float scaleY = (float) rect.height() / config.height;
            MatrixUtils.scale(mvpMatrix, scaleX, scaleY, 1f);
            float transX = (rect.centerX() - config.width / 2f) * 2f / config.height;
            float transY = -(rect.centerY() - config.height / 2f) * 2f / config.height;
            MatrixUtils.translate(mvpMatrix, transX, transY, 0f);

            track.samples = mvpMatrix;
            config.trackSettings.add(track);
        }
    }

    /**
     * Publishes the clip list as config.clips and mutes clips whose speed value is 10 or more; the
     * list must be non-null, since applyAudioVolume iterates it.
     */
    private void setAudioClips() {
        config.clips = audioClips;
        applyAudioVolume();
    }

    /**
     * Order matters: the overlay is appended to the list collectGraphicItems creates, and
     * finishStickers decides on the overlay path only after both have added tracks.
     */
    private void collectAll() {
        collectGraphicItems();
        addOverlay();
        finishStickers();
    }

    /**
     * Each step reads values the setters stored beforehand, notably width, height and duration.
     * config.clips must be non-null, because its size is stored as a preference at the end.
     */
    public ExportConfig build() {
        initConfig();
        setAudioClips();
        collectAll();
        buildTrackInfo();
        sortKeyFrames();
        copyVideoClips();
        applyGlitch();
        AppPreferences.setReminderMinute(context, config.clips.size());
        return config;
    }

    /**
     * Stores the list by reference; build makes it config.clips.
     */
    public ExportConfigBuilder setAudioSources(List<VideoClip> clips) {
        this.audioClips = clips;
        return this;
    }

    public ExportConfigBuilder setMuted(boolean muted) {
        config.muted = muted;
        return this;
    }

    public ExportConfigBuilder setOutputPath(String path) {
        config.outputPath = path;
        return this;
    }

    public ExportConfigBuilder setDuration(long millis) {
        config.durationMs = millis;
        return this;
    }

    /**
     * Multiplies by 1000, so 15 becomes 15000.
     */
    public ExportConfigBuilder setMaxDuration(int value) {
        config.maxDurationMs = value * 1000;
        return this;
    }

    /**
     * Also multiplies by 1000: 2 becomes 2000.
     */
    public ExportConfigBuilder setFadeMs(int value) {
        config.fadeMs = value * 1000;
        return this;
    }

    public ExportConfigBuilder setWidth(int width) {
        config.width = width;
        return this;
    }

    public ExportConfigBuilder setHeight(int height) {
        config.height = height;
        return this;
    }

    public ExportConfigBuilder setSegments(List<AudioClip> segments) {
        this.segments = segments;
        return this;
    }

    /**
     * Removes every LegacyItem from the passed list itself, so the list must be non-null and
     * support removal, and the caller sees the change.
     */
    public ExportConfigBuilder setItems(List<GraphicItem> items) {
        Iterator<GraphicItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            GraphicItem item = iterator.next();
            if (item instanceof LegacyItem) {
                iterator.remove();
            }
        }
        this.items = items;
        return this;
    }

    public ExportConfigBuilder setOverlay(AnimatedBitmapItem sticker) {
        this.sticker = sticker;
        return this;
    }

    public ExportConfigBuilder setKeyFrames(List<TextItem2> keyFrames) {
        this.keyFrames = keyFrames;
        return this;
    }

    public ExportConfigBuilder setVideoClips(List<VideoOverlayView> videoClips) {
        this.videoClips = videoClips;
        return this;
    }

    public ExportConfigBuilder setRotation(int rotation) {
        config.rotation = rotation;
        return this;
    }

    /**
     * A rate left at 0 is replaced by 30 in build.
     */
    public ExportConfigBuilder setFrameRate(int frameRate) {
        config.frameRate = frameRate;
        return this;
    }

    public ExportConfigBuilder setGlitchEffect(GlitchEffectInfo effect) {
        this.glitchEffect = effect;
        return this;
    }

    /**
     * Alias of setAudioSources.
     */
    public ExportConfigBuilder setClips(List<VideoClip> clips) {
        return setAudioSources(clips);
    }

    /**
     * Alias of setSegments.
     */
    public ExportConfigBuilder setAudioClips(List<AudioClip> clips) {
        return setSegments(clips);
    }

    /**
     * Alias of setVideoClips.
     */
    public ExportConfigBuilder setPipClips(List<VideoOverlayView> clips) {
        return setVideoClips(clips);
    }

    /**
     * Alias of setItems, so it also removes legacy items from the list.
     */
    public ExportConfigBuilder setGraphicItems(List<GraphicItem> items) {
        return setItems(items);
    }

    /** The item selected in the editor when the export starts; the export draws all items alike. */
    public ExportConfigBuilder setSelectedItem(GraphicItem item) {
        return this;
    }

    public ExportConfigBuilder setEffects(List<?> effects) {
        config.effects = effects;
        return this;
    }

    public ExportConfigBuilder setFormat(int format) {
        config.format = format;
        return this;
    }

    public ExportConfigBuilder setBitrate(int bitRate) {
        config.bitRate = bitRate;
        return this;
    }

    public ExportConfigBuilder setBaseBitrate(int baseBitrate) {
        config.baseBitrate = baseBitrate;
        return this;
    }

    public ExportConfigBuilder setCoverPath(String path) {
        config.coverPath = path;
        return this;
    }
}
