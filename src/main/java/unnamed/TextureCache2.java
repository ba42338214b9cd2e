package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** The pictures a transition draws, uploaded once each and kept by their uri. */
public class TextureCache2 {
    private final Map<Uri, UriTexture> textures = new HashMap<>();

    public UriTexture get(Uri uri) {
        return textures.get(uri);
    }

    public UriTexture load(Context context, Uri uri) {
        UriTexture texture = new UriTexture(context, uri);
        textures.put(uri, texture);
        return texture;
    }

    public void clear() {
        for (UriTexture texture : textures.values()) {
            texture.release();
        }
        textures.clear();
    }
}
