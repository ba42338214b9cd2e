/*
 * Sets up a portrait-shaped FloatLayer near the top-left and fills it with the decoded image file.
 * A tap dismisses the layer first, then hands the path to ScreenshotPreview with mode 2.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

/**
 * The new screenshot shown over the brush overlay while a drawing session runs; a tap opens its result screen.
 */
public class ScreenshotOverlay extends FloatLayer {
    private final String path;

    public ScreenshotOverlay(Context context, String path) {
        super(context);
        this.path = path;
        int width = DisplayUtils.dpToPx(context, 120.0F);
        this.params.width = width;
        // Portrait 9:16 box: the height is width * 16 / 9 with integer division, e.g. 330 px wide
        // gives 586 px high.
        this.params.height = width * 16 / 9;
        this.params.x = DisplayUtils.dpToPx(context, 16.0F);
        this.params.y = DisplayUtils.dpToPx(context, 96.0F);
    }

    @Override
    protected View createView() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Decodes the whole file at full size on the calling thread; if decoding fails the bitmap
        // is null and the view stays empty.
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        image.setOnClickListener(v -> {
            dismiss();
            ScreenshotPreview.Companion.getInstance().show(context, path, 2);
        });
        return image;
    }
}
