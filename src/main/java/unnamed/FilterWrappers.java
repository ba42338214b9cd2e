/*
 * Static wrap methods take a MediaSource2.Factory together with a flag, level, transform, supplier
 * or option listener, and each returns the very factory it was given, so the extra argument does
 * not change the result.
 */
package unnamed;

public final class FilterWrappers {

    @Deprecated
    public static MediaSource2.Factory wrapDeprecated(MediaSource2.Factory user, boolean allow) {
        return user;
    }

    public static MediaSource2.Factory wrapWithLevel(
            MediaSource2.Factory user, int scaleLevel) {
        return user;
    }

    public static MediaSource2.Factory wrapWithTransform(
            MediaSource2.Factory user, SourceTransform transform) {
        return user;
    }

    public static MediaSource2.Factory wrapWithRotation(MediaSource2.Factory user, Supplier supplier) {
        return user;
    }

    public static MediaSource2.Factory wrapWithOption(
            MediaSource2.Factory user, SourceOptions.Listener listener) {
        return user;
    }
}
