package host;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Part of the host stand-ins for media, not app code: a file's MP4 header boxes, read as a device's
 * media framework reads them (moov: mvhd for the length, each trak's tkhd for the picture size and
 * turn, hdlr for the track kind). The retriever (ShadowMp4Retriever) and the player (ShadowMp4Player)
 * open files that no test registered through it, so files made outside the tests open too.
 */
final class Mp4Header {

    long durationUnits;
    long timescale;
    int width;
    int height;
    boolean hasVideo;
    boolean hasAudio;
    int rotation;
    private final RandomAccessFile file;

    private Mp4Header(RandomAccessFile file) {
        this.file = file;
    }

    /** The header of the file at path, or null where it has no MP4 header with a length and a track. */
    static Mp4Header read(String path) {
        if (path == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            Mp4Header header = new Mp4Header(file);
            header.walk(0, file.length(), 0);
            if (header.timescale <= 0 || header.durationUnits <= 0 || !header.hasVideo && !header.hasAudio) {
                return null;
            }
            return header;
        } catch (IOException | RuntimeException e) {
            // no MP4 header
            return null;
        }
    }

    long durationMs() {
        return durationUnits * 1000 / timescale;
    }

    /** What is done with each box: its type, where its body starts and where the box ends. */
    private interface BoxReader {
        void read(String type, long body, long end) throws IOException;
    }

    /** Hands each box in [start, end) to reader; depth keeps a broken file from looping. */
    private void boxes(long start, long end, int depth, BoxReader reader) throws IOException {
        long pos = start;
        while (pos + 8 <= end && depth < 8) {
            file.seek(pos);
            long size = file.readInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            file.readFully(type);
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
            reader.read(new String(type, StandardCharsets.US_ASCII), pos + header, pos + size);
            pos += size;
        }
    }

    private void walk(long start, long end, int depth) throws IOException {
        boxes(start, end, depth, (name, body, boxEnd) -> {
            switch (name) {
                case "moov":
                case "mdia":
                    walk(body, boxEnd, depth + 1);
                    break;
                case "trak":
                    int[] track = readTrack(body, boxEnd, depth + 1);
                    if (track[0] == 1) {
                        hasVideo = true;
                        width = Math.max(width, track[1]);
                        height = Math.max(height, track[2]);
                        rotation = track[3];
                    } else if (track[0] == 2) {
                        hasAudio = true;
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
        });
    }

    /** A trak's kind (1 video, 2 sound, 0 other), picture width and height and turn. */
    private int[] readTrack(long start, long end, int depth) throws IOException {
        int[] result = new int[4];
        boxes(start, end, depth, (name, body, boxEnd) -> {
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
                boxes(body, boxEnd, depth + 1, (inner, handlerBody, handlerEnd) -> {
                    if ("hdlr".equals(inner)) {
                        file.seek(handlerBody + 8);
                        byte[] handler = new byte[4];
                        file.readFully(handler);
                        String kind = new String(handler, StandardCharsets.US_ASCII);
                        result[0] = "vide".equals(kind) ? 1 : "soun".equals(kind) ? 2 : result[0];
                    }
                });
            }
        });
        return result;
    }
}
