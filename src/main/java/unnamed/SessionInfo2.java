/*
 * Holds one immutable encoder candidate: the codec object, its width and height, the id of the
 * session it was measured in, a validity flag and the source's frame count, each set once by a
 * constructor and read through public final fields or isValid.
 */
package unnamed;

/**
 * A candidate encoder setup from the device profile: the codec, the video size, and the session it was
 * measured in.
 */
public class SessionInfo2 {
    public final Object codec;
    public final Size size;
    public final long sessionId;
    public final Info info;
    public final Source source;

    public SessionInfo2(Object codec, Size size, long sessionId, Info info, Source source) {
        this.codec = codec;
        this.size = size;
        this.sessionId = sessionId;
        this.info = info;
        this.source = source;
    }

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * isValid returns only the flag passed to the constructor; nothing here checks the codec or
     * size against it.
     */
    public static class Info {
        private final boolean valid;

        public Info(boolean valid) {
            this.valid = valid;
        }

        public boolean isValid() {
            return valid;
        }
    }

    public static class Source {
        public final int frameCount;

        public Source(int frameCount) {
            this.frameCount = frameCount;
        }
    }
}
