package host;

import android.media.MediaMetadataRetriever;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Stand-in for the host, not app code: a device's retriever reads any MP4 it is given, while
 * Robolectric's knows only the files a test registers. Here a file nothing registered is read as a
 * device would read its header boxes (moov: mvhd for the length, each trak's tkhd for the picture size
 * and turn, hdlr for the track kind), so files made outside the tests (the start command's) open too.
 * All else is Robolectric's shadow.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMp4Retriever extends ShadowMediaMetadataRetriever {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        if (extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) {
            return;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            Mp4Header header = new Mp4Header(file);
            header.walk(0, file.length(), 0);
            if (header.timescale <= 0 || header.durationUnits <= 0 || !header.hasVideo && !header.hasAudio) {
                return;
            }
            addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(header.durationUnits * 1000 / header.timescale));
            if (header.hasVideo) {
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(header.width));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(header.height));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(header.rotation));
            }
            if (header.hasAudio) {
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
        } catch (IOException | RuntimeException e) {
            // no MP4 header: the retriever knows nothing of the file, as before
        }
    }

    /** The header boxes of one file. */
    private static final class Mp4Header {
        private final RandomAccessFile file;
        private long durationUnits;
        private long timescale;
        private int width;
        private int height;
        private boolean hasVideo;
        private boolean hasAudio;
        private int rotation;

        private Mp4Header(RandomAccessFile file) {
            this.file = file;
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
                String name = new String(type, StandardCharsets.US_ASCII);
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
                String name = new String(type, StandardCharsets.US_ASCII);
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
                if ("hdlr".equals(new String(type, StandardCharsets.US_ASCII))) {
                    file.seek(pos + 8 + 8);
                    byte[] handler = new byte[4];
                    file.readFully(handler);
                    String kind = new String(handler, StandardCharsets.US_ASCII);
                    return "vide".equals(kind) ? 1 : "soun".equals(kind) ? 2 : 0;
                }
                pos += size;
            }
            return 0;
        }
    }
}
