/*
 * Shows a preview of an image file whose path and theme come from the fragment arguments. When the
 * view is created it reads the image's pixel size, picks a sample size against a memory limit from
 * preferences, sizes the PhotoView to the container at the image's aspect ratio, and loads a
 * downscaled copy. The progress bar is hidden when the load either fails or succeeds. If the file
 * is missing, reportShown runs after 300 ms. reportShown uses the progress bar's tag as a one-time
 * flag, so ActivityCounter.removeFragment is called at most once.
 */
package unnamed;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.PhotoView;
import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.video.fragment.common.CommonFragment;

public class PhotoPreviewFragment extends CommonFragment {

    private final String logTag = StringDecoder2.decode("", "");

    @Override
    protected String getLogTag() {
        return this.logTag;
    }

    private PhotoView photoView;
    private FrameLayout container;
    private ProgressBar progressBar;
    private ViewportSizer layoutHelper;

    /**
     * Divides both sides by sampleSize and then, only when both sides exceed 500, caps the longer
     * side at 500 while keeping the aspect ratio. Example: 4000x3000 with sample size 2 gives
     * 2000x1500 at ratio 1.333, so the result is 500x375; 800x400 with sample size 2 gives
     * 400x200, which is kept as is.
     */
    private Dimensions scaleSize(Dimensions size, int sampleSize) {
        float ratio = ((float) size.getWidth()) / ((float) size.getHeight());
        Dimensions dimensions = new Dimensions(size.getWidth() / sampleSize, size.getHeight() / sampleSize);
        if (dimensions.getWidth() > 500 && dimensions.getHeight() > 500) {
            if (dimensions.getWidth() > dimensions.getHeight()) {
                dimensions = new Dimensions(500, (int) (500.0f / ratio));
            } else {
                dimensions = new Dimensions((int) (((float) 500) * ratio), 500);
            }
        }
        return dimensions;
    }

    private String getImagePath() {
        return getArguments() != null ? getArguments().getString(StringDecoder2.decode("", "")) : null;
    }

    private int getThemeId() {
        // With no arguments a separate fallback theme is used, not the default that applies when
        // the arguments lack the key.
        return getArguments() != null ? getArguments().getInt(StringDecoder2.decode("", ""), Constants2.defaultPreviewTheme) : Constants2.fallbackPreviewTheme;
    }

    private void reportShown() {
        // The tag starts out null; setting it to TRUE turns every later call into a no-op.
        if (this.progressBar.getTag() == null) {
            this.progressBar.setTag(Boolean.TRUE);
            ActivityCounter.removeFragment(this.host, PhotoPreviewFragment.class);
        }
    }

    private void onSizeReady(Dimensions dimensions) {
        if (dimensions != null) {
            // Asks the layout helper for a rectangle matching the image's aspect ratio and sets
            // the PhotoView's layout size from it; a null size leaves the layout untouched.
            Rect rect = this.layoutHelper.getCropRect(((float) dimensions.getWidth()) / ((float) dimensions.getHeight()));
            this.photoView.getLayoutParams().width = rect.width();
            this.photoView.getLayoutParams().height = rect.height();
        }
    }

    /**
     * The listener captures the original image dimensions, so every container size change
     * recomputes the PhotoView size from the same values.
     */
    private void setupSizeObserver(final Dimensions dimensions) {
        this.layoutHelper = new FitViewportSizer(this.context, true);
        this.layoutHelper.setListener(this.container, new ViewportSizer.SizeChangeListener() {
            @Override
            public void onSizeChanged(ViewportSizer sizer, int width, int height) {
                onSizeReady(dimensions);
            }
        });
    }

    /**
     * Always reports back as handled and routes it through reportShown.
     */
    @Override
    public boolean isBackHandled() {
        reportShown();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.photoPreview;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clones the inflater with a theme wrapper so the layout inflates with the theme taken
        // from the arguments.
        return super.onCreateView(inflater.cloneInContext(new ContextThemeWrapper(getActivity(), getThemeId())), container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.photoView = (PhotoView) view.findViewById(ViewIds.photoView);
        this.container = (FrameLayout) view.findViewById(ViewIds.container);
        this.progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
        String imagePath = getImagePath();
        if (FileUtils3.fileExists(imagePath)) {
            Dimensions pathImageSize = BitmapUtils.getPathImageSize(this.context, imagePath);
            int maxCache = AppPreferences.getMaxCache(getContext());
            if (pathImageSize != null) {
                int calculateSampleSizeStrict;
                // Limits of 1024 or less are raised to 1024 for the sample size, and in that case
                // the PhotoView also uses a software layer (type 1 is LAYER_TYPE_SOFTWARE).
                if (maxCache > 1024) {
                    calculateSampleSizeStrict = BitmapUtils.calculateSampleSizeStrict(maxCache, maxCache, pathImageSize.getWidth(), pathImageSize.getHeight());
                } else {
                    calculateSampleSizeStrict = BitmapUtils.calculateSampleSizeStrict(1024, 1024, pathImageSize.getWidth(), pathImageSize.getHeight());
                    this.photoView.setLayerType(1, null);
                }
                Dimensions scaleSize = scaleSize(pathImageSize, calculateSampleSizeStrict);
                // Registers the size listener and also sizes the view once now, so it is correct
                // before any size-change event arrives.
                setupSizeObserver(pathImageSize);
                onSizeReady(pathImageSize);
                ImageLoader.RequestManager requestManager = ImageLoader.with(getActivity());
                // A null request manager skips loading, and the progress bar then stays visible.
                if (requestManager != null) {
                    requestManager.loadUri(PathUtils.getFileUri(this.context, imagePath)).dontAnimate().override(scaleSize.getWidth(), scaleSize.getHeight()).listener(new ImageLoader.Listener() {
                        @Override
                        public boolean onFailed(Exception e, Object model) {
                            if (progressBar != null) {
                                // 8 is View.GONE; the bar is hidden on failure just as on success.
                                progressBar.setVisibility(8);
                            }
                            return false;
                        }

                        @Override
                        public boolean onReady(Object resource, Object model) {
                            if (progressBar != null) {
                                progressBar.setVisibility(8);
                            }
                            return false;
                        }
                    }).into(this.photoView);
                }
            }
            // An existing file never triggers the delayed reportShown, even when its size could
            // not be read.
            return;
        }
        // Reached only when the image file does not exist.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportShown();
            }
        }, 300L);
    }
}
