/*
 * Contract for a video surface view: exposes its View and SurfaceHolder, takes visibility and
 * video size, and accepts a SurfaceCallback listener.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.View;

public interface PlayerView3 {

  interface Marker {
  }

  void setVisibility(int i);

  void setVideoSize(int width, int height);

  View getView();

  SurfaceHolder getHolder();

  void setListener(SurfaceCallback listener);
}
