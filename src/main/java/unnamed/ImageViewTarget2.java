package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewTarget2 extends h10<Bitmap> {
    public ImageViewTarget2(ImageView view) {
        super(view);
    }

    @Override
    protected void l(final Bitmap bitmap) {
        this.b.setImageBitmap(bitmap);
    }
}
