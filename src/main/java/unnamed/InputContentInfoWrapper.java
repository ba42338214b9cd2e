/*
 * Holds content passed in through an input method (a content URI, its description and a link URI)
 * behind one interface. On API 25 and up it uses the platform InputContentInfo; below that it
 * keeps plain fields. The public getters and requestPermission all forward to the chosen
 * implementation. wrap turns a raw platform object back into a wrapper, and getRawInfo hands that
 * object out again.
 */
package unnamed;

public final class InputContentInfoWrapper {
    private final ContentInfoImpl impl;

    public InputContentInfoWrapper(android.net.Uri uri, android.content.ClipDescription clipDescription, android.net.Uri uri2) {
        if (android.os.Build.VERSION.SDK_INT >= 25) {
            this.impl = new Api25Impl(uri, clipDescription, uri2);
        } else {
            this.impl = new LegacyImpl(uri, clipDescription, uri2);
        }
    }

    private InputContentInfoWrapper(ContentInfoImpl contentInfoImpl) {
        this.impl = contentInfoImpl;
    }

    public static InputContentInfoWrapper wrap(Object obj) {
        if (obj == null) return null;
        // Below API 25 there is no platform type to wrap, so null is returned even for a non-null
        // object.
        if (android.os.Build.VERSION.SDK_INT < 25) return null;
        return new InputContentInfoWrapper(new Api25Impl(obj));
    }

    public android.net.Uri getContentUri() { return this.impl.getContentUri(); }
    public android.content.ClipDescription getDescription() { return this.impl.getDescription(); }
    public android.net.Uri getLinkUri() { return this.impl.getLinkUri(); }
    public void requestPermission() { this.impl.requestPermission(); }
    public Object getRawInfo() { return this.impl.getRawInfo(); }

    private interface ContentInfoImpl {
        android.net.Uri getContentUri();
        android.content.ClipDescription getDescription();
        android.net.Uri getLinkUri();
        void requestPermission();
        Object getRawInfo();
    }

    private static final class Api25Impl implements ContentInfoImpl {
        /**
         * Getters read from this object on each call instead of keeping their own fields.
         */
        final android.view.inputmethod.InputContentInfo info;

        Api25Impl(android.net.Uri contentUri, android.content.ClipDescription description, android.net.Uri linkUri) {
            this.info = new android.view.inputmethod.InputContentInfo(contentUri, description, linkUri);
        }

        Api25Impl(Object obj) {
            // The cast throws ClassCastException if the object is not an InputContentInfo.
            this.info = (android.view.inputmethod.InputContentInfo) obj;
        }

        public android.net.Uri getContentUri() { return this.info.getContentUri(); }
        public android.content.ClipDescription getDescription() { return this.info.getDescription(); }
        public android.net.Uri getLinkUri() { return this.info.getLinkUri(); }
        public void requestPermission() { this.info.requestPermission(); }
        public Object getRawInfo() { return this.info; }
    }

    private static final class LegacyImpl implements ContentInfoImpl {
        private final android.net.Uri contentUri;
        private final android.content.ClipDescription description;
        private final android.net.Uri linkUri;

        LegacyImpl(android.net.Uri contentUri, android.content.ClipDescription description, android.net.Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        public android.net.Uri getContentUri() { return this.contentUri; }
        public android.content.ClipDescription getDescription() { return this.description; }
        public android.net.Uri getLinkUri() { return this.linkUri; }
        /**
         * A no-op, since this path has no platform object to request permission through.
         */
        public void requestPermission() { }
        /**
         * Null here means a legacy wrapper cannot be rebuilt with wrap, which returns null for
         * null.
         */
        public Object getRawInfo() { return null; }
    }
}
