/*
 * Displays one zoomable image whose URL arrives in the fragment arguments. A URL with the decoded
 * suffix is first opened as a GifDrawable. If that throws, or for any other URL, ImageLoader draws
 * into the PhotoView instead, as a GIF or as a still bitmap. The GIF drawable is recycled when the
 * view is destroyed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import org.greenrobot.eventbus.EventBus;

public class ImagePageFragment extends Fragment implements ImageZoomCallback {
  private PhotoView photoView;
  private GifDrawable gifDrawable;

  private static final String ARGUMENT_URL = StringDecoder2.decode("", "");

  public static ImagePageFragment newInstance(String imageUrl) {
    ImagePageFragment fragment = new ImagePageFragment();
    Bundle bundle = new Bundle();
    bundle.putString(ARGUMENT_URL, imageUrl);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void setZoomAt(ImageView imageView, float zoom, float duration) {
    // Posts a new PlaceholderHolder on the default EventBus on every call. The view, zoom and
    // duration are not passed along.
    EventBus.getDefault().post(new PlaceholderHolder());
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View rootView = inflater.inflate(ResourceIds2.imagePageLayout, container, false);
    // Reads the URL stored by newInstance, defaulting to an empty string when the key is absent.
    String imageUrl = getArguments().getString(ARGUMENT_URL, "");

    photoView = rootView.findViewById(ResourceIds9.photoView);
    // The URL doubles as the transition name, so a shared-element transition can match this page's
    // image.
    photoView.setTransitionName(imageUrl);
    photoView.setOnPhotoTapListener(this);
    if (imageUrl.endsWith(StringDecoder2.decode("", ""))) {
      try {
        // GifDrawable's String constructor reads a local file path. A remote or missing file
        // throws IOException and falls back to the loader's GIF path with source caching.
        gifDrawable = new GifDrawable(imageUrl);
        gifDrawable.setLoopCount(100);
        photoView.setImageDrawable(gifDrawable);
      } catch (IOException e) {
        ImageLoader.with(AppContext.get())
          .load(imageUrl)
          .asGif()
          .diskCacheStrategy(CacheStrategy.SOURCE)
          .crossFade()
          .into(photoView);
      }
    } else {
      ImageLoader.with(AppContext.get())
        .load(imageUrl)
        .asBitmap()
        .dontAnimate()
        .into(photoView);
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    if (gifDrawable != null) {
      gifDrawable.recycle();
    }
    if (photoView != null) {
      photoView = null;
    }
    super.onDestroyView();
  }
}
