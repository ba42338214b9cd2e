package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads a media file (video or image) off the main thread and makes the editor's clip for it.
 * The listener hears, on the main thread: onStart, onFileInfo (may refuse the file), onPrepared with
 * the new clip, then onLoaded with it; or onError with a code.
 */
public class VideoInfoLoader {
    private static final String TAG = "VideoInfoLoader";
    /** A picture's clip length unless the caller gives one (µs). */
    public static final long DEFAULT_IMAGE_DURATION_US = 3_000_000L;
    /** How long a picture can be stretched on the timeline (µs). */
    public static final long MAX_IMAGE_DURATION_US = 90L * 60L * 1_000_000L;

    public static final int ERROR_NO_FILE = 4354;
    public static final int ERROR_UNREADABLE = 4355;
    public static final int ERROR_REFUSED = 4356;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Told how loading a file goes. */
    public interface LoadListener2 {
        void onStart();

        /** The file was read; return false to stop loading it. */
        boolean onFileInfo(VideoFileInfo info);

        /** The clip is made (before onLoaded). */
        default void onPrepared(MediaItem item) {
        }

        void onLoaded(MediaItem item);

        void onError(int code);
    }

    private final Context context;
    private final LoadListener2 listener;
    /** Where a loaded video starts playing (µs); negative: from its start. */
    private final long startPositionUs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoInfoLoader(Context context, LoadListener2 listener) {
        this(context, listener, -1L);
    }

    public VideoInfoLoader(Context context, LoadListener2 listener, long startPositionUs) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.startPositionUs = startPositionUs;
    }

    /**
     * Loads the file behind the uri; item is the picker's entry for it (may be null) and durationUs a
     * picture's clip length (0: the default).
     */
    public void load(final Uri uri, final MediaItem3 item, final long durationUs) {
        if (listener != null) {
            listener.onStart();
        }
        EXECUTOR.execute(() -> {
            String path = resolvePath(uri, item);
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                Logger.d(TAG, "no file for " + uri);
                post(() -> listener.onError(ERROR_NO_FILE));
                return;
            }
            boolean image = item != null ? item.isImage() : isImagePath(path);
            VideoFileInfo info = image ? readImageInfo(path, durationUs) : readVideoInfo(path);
            if (info == null) {
                post(() -> listener.onError(ERROR_UNREADABLE));
                return;
            }
            post(() -> deliver(info, durationUs));
        });
    }

    private void deliver(VideoFileInfo info, long durationUs) {
        if (listener == null) {
            return;
        }
        if (!listener.onFileInfo(info)) {
            listener.onError(ERROR_REFUSED);
            return;
        }
        MediaItem clip = createClip(info, durationUs);
        listener.onPrepared(clip);
        listener.onLoaded(clip);
    }

    /** The clip covering the file; a picture gets durationUs (or the default) on the timeline. */
    public MediaItem createClip(VideoFileInfo info, long durationUs) {
        MediaItem clip = MediaItem.fromInfo(info);
        if (info.isLooping()) {
            long length = durationUs > 0 ? durationUs : DEFAULT_IMAGE_DURATION_US;
            clip.setEndTime(length);
            clip.setDisplayEndTime(length);
            clip.setDurationUs(length);
        } else if (startPositionUs > 0 && startPositionUs < clip.getEndTime()) {
            clip.setLastFrameTime(startPositionUs);
        }
        return clip;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private String resolvePath(Uri uri, MediaItem3 item) {
        if (item != null && !TextUtils.isEmpty(item.getPath())) {
            return item.getPath();
        }
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        return Defaults.getPath(context, uri);
    }

    private static boolean isImagePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** A picture as a clip: no audio, looping (drawn the same at every time). */
    static VideoFileInfo readImageInfo(String path, long durationUs) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        VideoFileInfo info = new VideoFileInfo();
        info.setPath(path);
        info.setWidth(options.outWidth);
        info.setHeight(options.outHeight);
        info.setVideoEnabled(true);
        info.setAudioEnabled(false);
        info.setLooping(true);
        info.setDuration(MAX_IMAGE_DURATION_US / 1_000_000.0);
        info.setFrameRate(30f);
        info.setFileSize(new File(path).length());
        info.setDisplayName(new File(path).getName());
        return info;
    }

    /** A video's tracks, size, rotation and length (seconds) as the platform's retriever reads them. */
    static VideoFileInfo readVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VideoFileInfo info = new VideoFileInfo();
            info.setPath(path);
            boolean hasVideo = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
            boolean hasAudio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            info.setVideoEnabled(hasVideo);
            info.setAudioEnabled(hasAudio);
            info.setTrackIndex(hasVideo ? 0 : -1);
            info.setAudioTrackIndex(hasAudio ? (hasVideo ? 1 : 0) : -1);
            info.setTrackCount((hasVideo ? 1 : 0) + (hasAudio ? 1 : 0));
            info.setWidth(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            info.setHeight(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            info.setRotation(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            info.setBitrate(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
            float frameRate = parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
            info.setFrameRate(frameRate > 0 ? frameRate : 30f);
            info.setDuration(parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0);
            info.setTimestamp(0);
            info.setFileSize(new File(path).length());
            info.setDisplayName(new File(path).getName());
            if (!hasVideo && !hasAudio || info.getDuration() <= 0) {
                return null;
            }
            return info;
        } catch (RuntimeException e) {
            Logger.d(TAG, "can't read " + path + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float parseFloat(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
