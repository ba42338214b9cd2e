package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * The screenshot flash: a thumbnail of the new screenshot in an overlay window that closes by itself after a
 * moment (or when tapped), then hands on to the callback.
 */
public class ResultDialog extends FloatLayer {
    private static final long SHOW_MILLIS = 1500L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private Callback callback;

    public interface Callback {
        void onClosed(boolean tapped);

        void onShown();
    }

    public ResultDialog(Context context) {
        super(context);
        int width = DisplayUtils.dpToPx(context, 120.0F);
        this.params.width = width;
        this.params.height = width * 16 / 9;
        this.params.x = DisplayUtils.dpToPx(context, 16.0F);
        this.params.y = DisplayUtils.dpToPx(context, 96.0F);
    }

    @Override
    protected View createView() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        image.setOnClickListener(v -> close(true));
        return image;
    }

    /**
     * @param keepOpen  stays until tapped instead of closing by itself
     * @param tappedOnly reports every close as a tap
     */
    public void show(Bitmap bitmap, Callback callback, boolean keepOpen, boolean tappedOnly) {
        this.bitmap = bitmap;
        this.callback = callback;
        show();
        if (callback != null) {
            callback.onShown();
        }
        if (!keepOpen) {
            handler.postDelayed(() -> close(tappedOnly), SHOW_MILLIS);
        }
    }

    private void close(boolean tapped) {
        handler.removeCallbacksAndMessages(null);
        if (!isShowing()) {
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onClosed(tapped);
        }
    }
}
