/*
 * One pool instance is handed out by all three static getters, so every caller shares the same
 * free list and the same per-clip texture map. obtainTexture reuses a free frame of exactly the
 * asked size, else creates one owned by this pool. releaseTexture puts a frame back for reuse, and
 * clear deletes only the frames that are free at that moment.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The pool of GL textures (with their framebuffers) the render chains draw through; used on the GL thread. */
public class DecoderPool implements TextureCache {
    private static final DecoderPool INSTANCE = new DecoderPool();
    private final List<TextureFrame> free = new ArrayList<>();
    /** The last texture each clip's renderer drew (the frame a transition starts from), by clip index. */
    private final android.util.SparseIntArray lastTextures = new android.util.SparseIntArray();

    public static DecoderPool getInstance() {
        return INSTANCE;
    }

    public static TextureCache getTextureCache() {
        return INSTANCE;
    }

    public static DecoderPool getRenderTargetPool() {
        return INSTANCE;
    }

    public TextureFrame obtain(int width, int height) {
        return obtainTexture(width, height);
    }

    @Override
    public synchronized TextureFrame obtainTexture(int width, int height) {
        // A linear scan for an exact width and height match: a 640x480 request never takes a free
        // 640x360 frame.
        Iterator<TextureFrame> iterator = free.iterator();
        while (iterator.hasNext()) {
            TextureFrame frame = iterator.next();
            if (frame.getWidth() == width && frame.getHeight() == height) {
                iterator.remove();
                return frame;
            }
        }
        TextureFrame frame = TextureFrame.create(width, height);
        frame.setOwner(this);
        return frame;
    }

    @Override
    public synchronized void releaseTexture(TextureFrame texture) {
        // The contains check keeps a frame released twice from being listed twice and then handed
        // to two users.
        if (texture != null && !free.contains(texture)) {
            free.add(texture);
        }
    }

    public synchronized void put(int index, int texture) {
        // A later put for the same clip index replaces the earlier texture id.
        lastTextures.put(index, texture);
    }

    @Override
    public synchronized void clear() {
        for (TextureFrame frame : free) {
            frame.delete();
        }
        free.clear();
        lastTextures.clear();
    }
}
