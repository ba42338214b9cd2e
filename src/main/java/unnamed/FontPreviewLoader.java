package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/** Draws preview pictures of fonts (each font's name written in it). */
public interface FontPreviewLoader {

    interface Callback {
        void onStart();

        void onError(Throwable t);

        /** The fonts and their pictures, in the same order. */
        void onSuccess(List<String> fonts, List<Bitmap> bitmaps);

        void onCancel();
    }

    void loadPreviews(List<String> fonts, int width, int height, Callback callback);
}
