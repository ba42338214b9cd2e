package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The thumbnail view of the media lists: an image view that keeps the aspect of its picture centred. */
public class UniversalImageView extends AppCompatImageView {
    public UniversalImageView(Context context) {
        this(context, null);
    }

    public UniversalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
