/*
 * Wraps a content Uri as a PhotoFrame whose bitmap is loaded lazily: getWidth, getHeight and
 * getTextureId each first call setUri with the stored Uri, which loads through BitmapLoader3
 * unless that Uri is already loaded.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class UriTexture extends PhotoFrame {
    private final Context context;
    private Uri uri;

    public UriTexture(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    private void loadBitmap(Context context, Uri uri) {
        Bitmap bitmap = new BitmapLoader3(context).load(context, uri);
        // On an invalid bitmap nothing changes, not even the stored Uri, so while height stays -1
        // each later getter call tries the load again.
        if (!BitmapUtils.isBitmapValid(bitmap)) {
            return;
        }
        this.uri = uri;
        setBitmap(bitmap);
    }

    @Override
    public int getWidth() {
        setUri(uri);
        return width;
    }

    @Override
    public int getHeight() {
        setUri(uri);
        return height;
    }

    @Override
    public int getTextureId() {
        setUri(uri);
        return textureId;
    }

    public void setUri(Uri uri) {
        // Loads when a different Uri is given or height is still -1; a repeated call with the same
        // Uri once height is set returns at once.
        if (this.uri.equals(uri) && height != -1) {
            return;
        }

        loadBitmap(context, uri);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "UriTexture{" +
                "mUri=" + uri +
                ", mWidth=" + textureId +
                ", mHeight=" + width +
                ", mTexId=" + height +
                '}';
    }
}
