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
import java.io.IOException;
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
            clip.setDurationMs(length);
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
                return Mp4Boxes.read(path);
            }
            return info;
        } catch (RuntimeException e) {
            Logger.d(TAG, "retriever can't read " + path + ": " + e);
            return Mp4Boxes.read(path);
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

    /**
     * Reads an MP4/MOV file's header boxes (moov: mvhd for the length, each trak's tkhd for the picture
     * size and hdlr for the track kind) when the platform's retriever gives nothing for it.
     */
    static final class Mp4Boxes {
        private final java.io.RandomAccessFile file;
        private long durationUnits;
        private long timescale;
        private int width;
        private int height;
        private boolean hasVideo;
        private boolean hasAudio;
        private int rotation;

        private Mp4Boxes(java.io.RandomAccessFile file) {
            this.file = file;
        }

        static VideoFileInfo read(String path) {
            try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(path, "r")) {
                Mp4Boxes boxes = new Mp4Boxes(raf);
                boxes.walk(0, raf.length(), 0);
                if (boxes.timescale <= 0 || boxes.durationUnits <= 0 || (!boxes.hasVideo && !boxes.hasAudio)) {
                    return null;
                }
                VideoFileInfo info = new VideoFileInfo();
                info.setPath(path);
                info.setVideoEnabled(boxes.hasVideo);
                info.setAudioEnabled(boxes.hasAudio);
                info.setTrackIndex(boxes.hasVideo ? 0 : -1);
                info.setAudioTrackIndex(boxes.hasAudio ? (boxes.hasVideo ? 1 : 0) : -1);
                info.setTrackCount((boxes.hasVideo ? 1 : 0) + (boxes.hasAudio ? 1 : 0));
                info.setWidth(boxes.width);
                info.setHeight(boxes.height);
                info.setRotation(boxes.rotation);
                info.setFrameRate(30f);
                info.setDuration((double) boxes.durationUnits / boxes.timescale);
                info.setTimestamp(0);
                info.setFileSize(new File(path).length());
                info.setDisplayName(new File(path).getName());
                return info;
            } catch (IOException | RuntimeException e) {
                Logger.d(TAG, "no mp4 header in " + path + ": " + e);
                return null;
            }
        }

        /** Goes through the boxes in [start, end); depth keeps a broken file from looping. */
        private void walk(long start, long end, int depth) throws IOException {
            long pos = start;
            String trackKind = null;
            int trackWidth = 0;
            int trackHeight = 0;
            int trackRotation = 0;
            while (pos + 8 <= end && depth < 8) {
                file.seek(pos);
                long size = file.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                file.readFully(type);
                String name = new String(type, java.nio.charset.StandardCharsets.US_ASCII);
                long header = 8;
                if (size == 1) {
                    size = file.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    return;
                }
                long body = pos + header;
                switch (name) {
                    case "moov":
                    case "trak":
                    case "mdia":
                        if ("trak".equals(name)) {
                            int[] track = readTrack(body, pos + size, depth + 1);
                            trackKind = track[0] == 1 ? "vide" : track[0] == 2 ? "soun" : null;
                            trackWidth = track[1];
                            trackHeight = track[2];
                            trackRotation = track[3];
                            if ("vide".equals(trackKind)) {
                                hasVideo = true;
                                width = Math.max(width, trackWidth);
                                height = Math.max(height, trackHeight);
                                rotation = trackRotation;
                            } else if ("soun".equals(trackKind)) {
                                hasAudio = true;
                            }
                        } else {
                            walk(body, pos + size, depth + 1);
                        }
                        break;
                    case "mvhd":
                        file.seek(body);
                        int version = file.readUnsignedByte();
                        file.skipBytes(3);
                        if (version == 1) {
                            file.skipBytes(16);
                            timescale = file.readInt() & 0xFFFFFFFFL;
                            durationUnits = file.readLong();
                        } else {
                            file.skipBytes(8);
                            timescale = file.readInt() & 0xFFFFFFFFL;
                            durationUnits = file.readInt() & 0xFFFFFFFFL;
                        }
                        break;
                    default:
                        break;
                }
                pos += size;
            }
        }

        /** A trak's kind (1 video, 2 sound, 0 other), picture width and height and turn. */
        private int[] readTrack(long start, long end, int depth) throws IOException {
            int[] result = new int[4];
            long pos = start;
            while (pos + 8 <= end && depth < 8) {
                file.seek(pos);
                long size = file.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                file.readFully(type);
                String name = new String(type, java.nio.charset.StandardCharsets.US_ASCII);
                if (size < 8) {
                    break;
                }
                long body = pos + 8;
                if ("tkhd".equals(name)) {
                    file.seek(body);
                    int version = file.readUnsignedByte();
                    file.skipBytes(3);
                    file.skipBytes(version == 1 ? 32 : 20);
                    file.skipBytes(16);
                    int a = file.readInt();
                    int b = file.readInt();
                    file.skipBytes(4);
                    int c = file.readInt();
                    file.skipBytes(20);
                    result[1] = file.readInt() >>> 16;
                    result[2] = file.readInt() >>> 16;
                    if (a == 0 && b == 0x10000 && c == -0x10000) {
                        result[3] = 90;
                    } else if (a == 0 && b == -0x10000 && c == 0x10000) {
                        result[3] = 270;
                    } else if (a == -0x10000) {
                        result[3] = 180;
                    }
                } else if ("mdia".equals(name)) {
                    int kind = readHandler(body, pos + size);
                    if (kind != 0) {
                        result[0] = kind;
                    }
                }
                pos += size;
            }
            return result;
        }

        private int readHandler(long start, long end) throws IOException {
            long pos = start;
            while (pos + 8 <= end) {
                file.seek(pos);
                long size = file.readInt() & 0xFFFFFFFFL;
                byte[] type = new byte[4];
                file.readFully(type);
                if (size < 8) {
                    break;
                }
                if ("hdlr".equals(new String(type, java.nio.charset.StandardCharsets.US_ASCII))) {
                    file.seek(pos + 8 + 8);
                    byte[] handler = new byte[4];
                    file.readFully(handler);
                    String kind = new String(handler, java.nio.charset.StandardCharsets.US_ASCII);
                    return "vide".equals(kind) ? 1 : "soun".equals(kind) ? 2 : 0;
                }
                pos += size;
            }
            return 0;
        }
    }
}
