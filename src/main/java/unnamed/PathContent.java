/*
 * Supplies the outline of one animated shape as an android Path for drawing. The shape animation
 * is registered on the layer, and this object listens to it and to its simultaneous trim paths.
 * Each change invalidates the cache and asks the drawable to redraw; the next getPath rebuilds
 * from the current value, applies the trims and caches the result.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathContent implements PathProvider, BaseKeyframeAnimation.Listener {
  private final String name;
  private final com.airbnb.lottie.n lottieDrawable;
  private final Path path = new Path();
  private final ClipStack trimPaths = new ClipStack();
  private final boolean hidden;

  /**
   * True when the cached path is current, so getPath returns it unchanged; invalidate sets it back
   * to false.
   */
  private boolean dirty;
  private final ShapePath shapeContent;

  public PathContent(com.airbnb.lottie.n drawable, BaseLayer layer, ShapeDescriptor shapePath2) {
    this.name = shapePath2.getName();
    this.hidden = shapePath2.isHidden();
    this.lottieDrawable = drawable;
    this.shapeContent = shapePath2.getShape().createAnimation();
    layer.addAnimation(this.shapeContent);
    shapeContent.addUpdateListener(this);
  }

  @Override
  public void onContentChanged() {
    invalidate();
  }

  @Override
  public void setContents(List<Content> list, List<Content> list2) {
    List<ShapeContent> pathGroups = null;
    for (int i = 0; i < list.size(); i++) {
      Content content = list.get(i);
      // Only trims of type SIMULTANEOUSLY clip this path here; other ShapeContent items become the
      // shape's modifiers, passed as null when there are none.
      if (content instanceof TrimPath && ((TrimPath) content).getType() == MergePathsMode.Type.SIMULTANEOUSLY) {
        TrimPath trimPath = (TrimPath) content;
        trimPaths.addClip(trimPath);
        trimPath.addListener(this);
      } else if (content instanceof ShapeContent) {
        if (pathGroups == null) {
          pathGroups = new ArrayList<>();
        }
        pathGroups.add((ShapeContent) content);
      }
    }
    shapeContent.setShapeModifiers(pathGroups);
  }

  @Override
  public Path getPath() {
    if (dirty) {
      return path;
    }

    path.reset();

    if (hidden) {
      dirty = true;
      return path;
    }

    Path path = this.shapeContent.getValue();
    // With no animated value yet, the path is returned empty and not cached, so the next call
    // tries again.
    if (path == null) {
      return this.path;
    }
    this.path.set(path);
    this.path.setFillType(Path.FillType.EVEN_ODD);
    trimPaths.applyClips(this.path);
    dirty = true;
    return this.path;
  }

  private void invalidate() {
    dirty = false;
    lottieDrawable.invalidateSelf();
  }
}
