/*
 * Builds an ellipse Path for a Lottie shape from animated size and position values, caching it
 * until something changes. The constructor hooks both animations to the layer and to this object,
 * and a() clears the cache and invalidates the drawable. getPath draws four cubic Bézier quarters
 * around the origin in one of two directions, moves them to the position and applies the
 * simultaneous trim paths gathered in b().
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public class WB implements PathProvider, Hd.b, D60 {
  private final String name;
  private final com.airbnb.lottie.n drawable;
  private final Hd<?, PointF> sizeAnimation;
  private final Hd<?, PointF> positionAnimation;
  private final Pj shapeData;
  private final Path path = new Path();
  private final ClipStack trimPaths = new ClipStack();
  /**
   * When false, the next getPath rebuilds; each rebuild sets it back to true.
   */
  private boolean pathValid;

  public WB(com.airbnb.lottie.n drawable, Jd layer, Pj shapeData) {
    this.name = shapeData.b();
    this.drawable = drawable;

    sizeAnimation = shapeData.d().a();
    positionAnimation = shapeData.c().a();
    this.shapeData = shapeData;
    layer.i(sizeAnimation);
    layer.i(positionAnimation);
    sizeAnimation.a(this);
    positionAnimation.a(this);
  }

  private void markDirty() {
    pathValid = false;
    drawable.invalidateSelf();
  }

  @Override public void a() {
    markDirty();
  }

  /**
   * Only SIMULTANEOUSLY trim paths listed before this shape are collected, and this object listens
   * to them so trim changes also clear the cache.
   */
  @Override public void b(List<po> contentsBefore, List<po> contentsAfter) {
    for (int i = 0; i < contentsBefore.size(); i++) {
      po content = contentsBefore.get(i);
      if (content instanceof TrimPath) {
        TrimPath trimPath = (TrimPath) content;
        if (trimPath.getType() == aL0.a.SIMULTANEOUSLY) {
          trimPaths.addTrimPath(trimPath);
          trimPath.addListener(this);
        }
      }
    }
  }

  @Override public <T> void f(
      T property, ValueCallback2<T> callback) {
    // Properties are matched by identity against the two key constants; any other property is
    // ignored.
    if (property == PropertyKeys.SIZE) {
      sizeAnimation.n((ValueCallback2<PointF>) callback);
    } else if (property == PropertyKeys.POSITION) {
      positionAnimation.n((ValueCallback2<PointF>) callback);
    }
  }

  @Override
  public void g(B60 keyPath, int depth, List<B60> accumulator,
      B60 currentPartialKeyPath) {
    di0.k(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override public String getName() {
    return name;
  }

  @Override public Path getPath() {
    if (pathValid) {
      return path;
    }

    path.reset();

    // When shapeData.e() holds, an empty path is cached and returned.
    if (shapeData.e()) {
      pathValid = true;
      return path;
    }

    PointF size = sizeAnimation.h();
    float halfWidth = size.x / 2f;
    float halfHeight = size.y / 2f;
    // 0.55228 is the usual cubic Bézier factor for a quarter ellipse; size 100 by 60 gives half
    // sizes 50 and 30 and control offsets of about 27.6 and 16.6.
    float cpw = 0.55228f * halfWidth;
    float cph = 0.55228f * halfHeight;
    path.reset();
    // Both branches start at the top point (0, -halfHeight); this one goes through the left side
    // first and the other through the right, giving opposite windings.
    if (shapeData.f()) {
      // Draw the ellipse counter-clockwise.
      path.moveTo(0, -halfHeight);
      path.cubicTo(0 - cpw, -halfHeight, -halfWidth, 0 - cph, -halfWidth, 0);

      // Bottom left quarter;
      path.cubicTo(-halfWidth, 0 + cph, 0 - cpw, halfHeight, 0, halfHeight);
      // Bottom right quarter;
      path.cubicTo(0 + cpw, halfHeight, halfWidth, 0 + cph, halfWidth, 0);
      // Top right quarter;
      path.cubicTo(halfWidth, 0 - cph, 0 + cpw, -halfHeight, 0, -halfHeight);
    } else {
      path.moveTo(0, -halfHeight);
      // Top right quarter;
      path.cubicTo(0 + cpw, -halfHeight, halfWidth, 0 - cph, halfWidth, 0);
      // Bottom right quarter;
      path.cubicTo(halfWidth, 0 + cph, 0 + cpw, halfHeight, 0, halfHeight);
      // Bottom left quarter;
      path.cubicTo(0 - cpw, halfHeight, -halfWidth, 0 + cph, -halfWidth, 0);
      // Top left quarter;
      path.cubicTo(-halfWidth, 0 - cph, 0 - cpw, -halfHeight, 0, -halfHeight);
    }
    PointF position = positionAnimation.h();
    // The ellipse is built centred on the origin, then moved so its centre lands on the animated
    // position.
    path.offset(position.x, position.y);
    path.close();

    // Trimming runs on the closed, positioned outline, so it trims the final shape.
    trimPaths.apply(path);

    pathValid = true;
    return path;
  }
}
