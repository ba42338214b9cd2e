/*
 * The private constructor allows only nested subclasses; b stores a path and opens a new
 * GifInfoHandle from it on every call of a().
 */
package pl.droidsonroids.gif;

public abstract class e {
    private e() {
    }

    abstract GifInfoHandle a();

    public static final class b extends e {
        private final String a;

        public b(String path) {
            this.a = path;
        }

        @Override
        GifInfoHandle a() {
            return new GifInfoHandle(a);
        }
    }
}
