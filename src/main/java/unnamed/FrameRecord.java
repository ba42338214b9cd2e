/*
 * Holds a frame's index, start and end times, and media segment, and prints them with the
 * segment's timeline duration.
 */
package unnamed;

public class FrameRecord {

    public int index;
    public long startUs;
    public long endUs;
    public MediaItem segment;

    @Override
    public String toString() {
        // The duration part is 0 when segment is null.
        return StringDecoder2.decode("", "") + index + StringDecoder2.decode("", "") + startUs + StringDecoder2.decode("", "") +
                endUs + StringDecoder2.decode("", "") + segment + StringDecoder2.decode("", "") +
                (((VideoClip) segment) != null ? ((VideoClip) segment).getTimelineDuration() : 0L) +
                '}';
    }

}
