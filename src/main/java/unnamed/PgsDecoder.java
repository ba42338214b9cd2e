/*
 * Decodes a PGS subtitle packet into bitmap cues. decodeInto points the reader at the given slice,
 * and first inflates it if BinarySearch.maybeInflate reports compressed data. It then reads
 * segments made of a type byte and a 16-bit length, feeding palette, object and presentation
 * segments into one shared PgsState. Each end segment (type 128) turns the gathered state into a
 * cue and resets it. All cues go out together through the output callback, with both time fields
 * set to one above Long.MIN_VALUE.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Inflater;

/**
 * Decoder for PGS subtitles.
 */
public final class PgsDecoder implements SourceOptions {

    /**
     * Reused across calls; it wraps the caller's array, or the inflated bytes, for segment
     * parsing.
     */
    private final ByteReader inputBuffer;
    /**
     * Receives the inflated output when the packet is compressed.
     */
    private final ByteReader decodeBuffer;
    private final PgsState state;

    /**
     * Created lazily on the first decode and reused afterwards.
     */
    private Inflater inflater;

    public PgsDecoder() {
        inputBuffer = new ByteReader();
        decodeBuffer = new ByteReader();
        state = new PgsState();
    }

    @Override
    public void decodeInto(byte[] data, int offset, int length, Callback callback, ReleaseCallback<CueResult> outputOptions) {
        // The limit is set to offset + length and the position to offset, so reads cover exactly
        // data[offset, offset + length).
        inputBuffer.setData(data, offset + length);
        inputBuffer.setPosition(offset);

        if (inflater == null) {
            inflater = new Inflater();
        }
        if (BinarySearch.maybeInflate(inputBuffer, decodeBuffer, inflater)) {
            // From here on the reader reads the inflated bytes up to decodeBuffer's limit instead
            // of the original slice.
            inputBuffer.setData(decodeBuffer.getData(), decodeBuffer.limit());
        }

        // Clears leftovers from an earlier packet so a cue never mixes segments from two calls.
        state.reset();
        List<TextCue> cues = new ArrayList<>();
        // Three bytes is the segment header (type plus 2-byte length); a shorter tail is left
        // unread.
        while (inputBuffer.bytesLeft() >= 3) {
            TextCue cue = readSegment(inputBuffer, state);
            if (cue != null) {
                cues.add(cue);
            }
        }
        outputOptions.accept(new CueResult(cues, -9223372036854775807L, -9223372036854775807L));
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public DecodedFrame decode(byte[] data, int offset, int length) {
        return SubtitleDecoderUtils.decode(this, data, offset, length);
    }

    @Override
    public void release() {
        SubtitleDecoderUtils.release(this);
    }

    private static TextCue readSegment(ByteReader buffer, PgsState state) {
        int limit = buffer.limit();
        int type = buffer.readUnsignedByte();
        int segmentLength = buffer.readUnsignedShort();

        // For example, a header at positions 10..12 with length 20 leaves the position at 13, so
        // the next segment starts at 33.
        int nextSegmentStartPosition = buffer.getPosition() + segmentLength;

        // A truncated segment moves to the limit, which ends the caller's loop, and yields no cue.
        if (nextSegmentStartPosition > limit) {
            buffer.setPosition(limit);
            return null;
        }

        TextCue cue = null;
        switch (type) {
            case 20:
                state.readPalette(buffer, segmentLength);
                break;
            case 21:
                state.readObjectData(buffer, segmentLength);
                break;
            case 22:
                state.readPresentationSize(buffer, segmentLength);
                break;
            case 128:
                cue = state.buildCue();
                // Each end segment starts a fresh state, so the next cue needs its own palette,
                // object and size segments.
                state.reset();
                break;
            default:
                // Do nothing.
                break;
        }

        // Jumps to the declared end whatever the handler consumed, so short, skipped or unknown
        // segments keep the stream aligned.
        buffer.setPosition(nextSegmentStartPosition);
        return cue;
    }

    /**
     * Gathers palette, object pixel bytes and presentation geometry between end segments.
     */
    private static final class PgsState {

        private final ByteReader objectData;
        /**
         * 256 ARGB entries, indexed by the byte that each palette entry and each encoded pixel
         * carries.
         */
        private final int[] palette;

        private int videoWidth;
        private int videoHeight;
        private int windowX;
        private int windowY;
        private boolean hasPalette;

        private int objectWidth;
        private int objectHeight;

        public PgsState() {
            objectData = new ByteReader();
            palette = new int[256];
        }

        private void readObjectData(ByteReader buffer, int segmentLength) {
            if (segmentLength < 4) {
                return;
            }

            // Skips 3 bytes; the next byte's 0x80 bit marks the first fragment of an object.
            buffer.skipBytes(3);

            boolean isFirstInSequence = (buffer.readUnsignedByte() & 0x80) != 0;
            int remainingSegmentLength = segmentLength - 4;
            if (isFirstInSequence) {
                // The first fragment carries 7 more header bytes (length field, then 16-bit width
                // and height), which is why the data starts at segmentLength - 11.
                if (remainingSegmentLength < 7) {
                    return;
                }

                int totalObjectDataLength = buffer.readUnsignedInt();
                if (totalObjectDataLength < 4) {
                    return;
                }
                objectWidth = buffer.readUnsignedShort();
                objectHeight = buffer.readUnsignedShort();
                // The total length includes the 4 bytes of width and height, so the pixel buffer
                // is 4 smaller; for example, 1004 gives 1000.
                objectData.reset(totalObjectDataLength - 4);
                remainingSegmentLength = segmentLength - 11;
            }

            int bufferPosition = objectData.getPosition();
            int bufferLimit = objectData.limit();
            // Later fragments append at the current position. The min drops bytes beyond the
            // declared size. A continuation with no first fragment since the last reset finds an
            // empty buffer and copies nothing.
            if (bufferPosition < bufferLimit && remainingSegmentLength > 0) {
                int bytesToRead = Math.min(remainingSegmentLength, bufferLimit - bufferPosition);
                buffer.readBytes(objectData.getData(), bufferPosition, bytesToRead);
                objectData.setPosition(bufferPosition + bytesToRead);
            }
        }

        private void readPresentationSize(ByteReader buffer, int segmentLength) {
            // Needs 19 bytes: 2 for width, 2 for height, 11 skipped, then 2 each for window x and
            // y.
            if (segmentLength < 19) {
                return;
            }
            videoWidth = buffer.readUnsignedShort();
            videoHeight = buffer.readUnsignedShort();
            buffer.skipBytes(11);
            windowX = buffer.readUnsignedShort();
            windowY = buffer.readUnsignedShort();
        }

        private void readPalette(ByteReader buffer, int segmentLength) {
            // The length must be 2 header bytes plus 5 per entry; for example, 12 passes (12 % 5
            // == 2) and yields 12 / 5 = 2 entries.
            if (segmentLength % 5 != 2) {
                return;
            }

            buffer.skipBytes(2);

            // Indices not listed in this segment become 0, which is fully transparent.
            Arrays.fill(palette, 0);
            int entryCount = segmentLength / 5;
            for (int i = 0; i < entryCount; i++) {
                int index = buffer.readUnsignedByte();
                int y = buffer.readUnsignedByte();
                int cr = buffer.readUnsignedByte();
                int cb = buffer.readUnsignedByte();
                int a = buffer.readUnsignedByte();
                // YCrCb to ARGB
                int r = (int) (y + (1.40200 * (cr - 128)));
                int g = (int) (y - (0.34414 * (cb - 128)) - (0.71414 * (cr - 128)));
                int b = (int) (y + (1.77200 * (cb - 128)));
                // Clamping is needed because the result can leave 0..255; for example, y = 255 and
                // cr = 255 give r = 255 + 178 = 433, which is stored as 255.
                palette[index] =
                        (a << 24)
                                | (BinarySearch.clamp(r, 0, 255) << 16)
                                | (BinarySearch.clamp(g, 0, 255) << 8)
                                | BinarySearch.clamp(b, 0, 255);
            }
            hasPalette = true;
        }

        public TextCue buildCue() {
            // Only a complete picture is rendered: known video and object sizes, an object buffer
            // filled exactly to its declared size, and a palette.
            if (videoWidth == 0
                    || videoHeight == 0
                    || objectWidth == 0
                    || objectHeight == 0
                    || objectData.limit() == 0
                    || objectData.getPosition() != objectData.limit()
                    || !hasPalette) {
                return null;
            }

            // Rewinds so the run-length decoding starts at the first pixel byte.
            objectData.setPosition(0);
            int[] colors = new int[objectWidth * objectHeight];
            int colorsIndex = 0;
            // Run-length decoding of the object data
            while (colorsIndex < colors.length) {
                int colorIndex = objectData.readUnsignedByte();
                // A non-zero byte is a single pixel of that palette index.
                if (colorIndex != 0) {
                    colors[colorsIndex++] = palette[colorIndex];
                } else {
                    // A zero byte starts a run code; a second zero writes no pixels.
                    int switchBits = objectData.readUnsignedByte();
                    if (switchBits != 0) {
                        // Bit 0x40 selects a 14-bit length from the low 6 bits and the next byte;
                        // for example, 0x41 0x10 gives (1 << 8) | 16 = 272, while 0x05 gives 5.
                        int runLength =
                                (switchBits & 0x40) == 0
                                        ? (switchBits & 0x3F)
                                        : (((switchBits & 0x3F) << 8) | objectData.readUnsignedByte());
                        // Bit 0x80 means an explicit palette index follows; otherwise the run uses
                        // entry 0.
                        int color =
                                (switchBits & 0x80) == 0 ? palette[0] : palette[objectData.readUnsignedByte()];
                        // Clipped so that an over-long run cannot write past the end of the
                        // bitmap.
                        int runEnd = Math.min(colorsIndex + runLength, colors.length);
                        Arrays.fill(colors, colorsIndex, runEnd, color);
                        colorsIndex = runEnd;
                    }
                }
            }

            Bitmap bitmap =
                    Bitmap.createBitmap(colors, objectWidth, objectHeight, Bitmap.Config.ARGB_8888);

            // Geometry is given as fractions of the video size; for example, windowX 480 in a
            // 1920-wide video gives 0.25.
            float line = ((float) windowX) / videoWidth;
            float lineAnchor = ((float) windowY) / videoHeight;
            float textPosition = ((float) objectWidth) / videoWidth;
            float positionAnchor = ((float) objectHeight) / videoHeight;

            return new TextCue.Builder().setBitmap(bitmap).setTextSize(line)
                    .setTextSizeType(0)
                    .setLine(lineAnchor, 0)
                    .setPosition(0)
                    .setPositionAnchor(textPosition)
                    .setSize(positionAnchor)
                    .build();
        }

        /**
         * Clears the geometry and the palette flag and empties the object buffer, so buildCue
         * returns null until new segments arrive.
         */
        public void reset() {
            videoWidth = 0;
            videoHeight = 0;
            windowX = 0;
            windowY = 0;
            objectWidth = 0;
            objectHeight = 0;
            objectData.reset(0);
            hasPalette = false;
        }
    }
}
