/*
 * Holds TextDocument keyframes and builds a new TextAnimation from the inherited items on each
 * createAnimation call.
 */
package unnamed;

import java.util.List;

public class KeyframeShapeAnimation extends ValueHolder2<TextDocument, TextDocument> {
  public KeyframeShapeAnimation(List<Keyframe2<TextDocument>> keyframes) {
    super(keyframes);
  }

  @Override public TextAnimation createAnimation() {
    return new TextAnimation(items);
  }
}
