/*
 * Draws a group of shape contents several times. Each copy is placed by the repeater transform
 * evaluated at its index plus an offset and faded linearly from a start opacity to an end opacity.
 * The constructor registers the copies, offset and transform animations on the layer, so any
 * change invalidates the drawable. resolveContents must run before drawing, bounds, path or key
 * path calls, because it creates the content group they use from the items listed before this
 * repeater.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements Layer, PathProvider, Trimmable, BaseKeyframeAnimation.Listener, KeyPathElement {
    private final LottieDrawable drawable;
    private final BaseLayer layer;
    private final String name;
    private final BaseKeyframeAnimation<Float, Float> copies;
    private final BaseKeyframeAnimation<Float, Float> offset;
    private final AnimatableTransform transform;
    private final boolean hidden;
    /**
     * Shared scratch matrix and path, reset on each draw or getPath call, so the Path returned by
     * getPath is overwritten by the next call.
     */
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private ContentGroup contentGroup;

    public RepeaterContent(LottieDrawable drawable, BaseLayer layer, RepeaterData repeaterData) {
        this.drawable = drawable;
        this.layer = layer;
        this.name = repeaterData.getName();
        this.hidden = repeaterData.isHidden();
        this.copies = repeaterData.getCopies().createAnimation();
        layer.addAnimation(this.copies);
        this.copies.addListener(this);
        this.offset = repeaterData.getOffset().createAnimation();
        layer.addAnimation(this.offset);
        this.offset.addListener(this);
        this.transform = repeaterData.getTransform().createAnimation();
        this.transform.addAnimationsToLayer(layer);
        this.transform.addListener(this);
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        contentGroup.setContents(contentsBefore, contentsAfter);
    }

    @Override
    public void updateBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        contentGroup.updateBounds(outBounds, parentMatrix, applyParents);
    }

    /**
     * Walks the iterator backwards to this repeater, then removes every earlier content from the
     * list and reverses them to restore their order in the group. The null check keeps a second
     * call from taking more contents.
     */
    @Override
    public void resolveContents(ListIterator<Content> contentsIterator) {
        if (contentGroup != null) {
            return;
        }
        // Find itself in the contents list.
        while (contentsIterator.hasPrevious() && contentsIterator.previous() != this) {
        }
        List<Content> contentsAbove = new ArrayList<>();
        while (contentsIterator.hasPrevious()) {
            contentsAbove.add(contentsIterator.previous());
            contentsIterator.remove();
        }
        Collections.reverse(contentsAbove);
        contentGroup = new ContentGroup(drawable, layer, "Repeater", hidden, contentsAbove, null);
    }

    /**
     * The transform gets the first chance to handle the property; otherwise only the copies and
     * offset keys are accepted, and anything else is ignored.
     */
    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        if (transform.applyValueCallback(property, callback)) {
            return;
        }
        if (property == PropertyKeys.REPEATER_COPIES) {
            copies.setValueCallback((ValueCallback2<Float>) callback);
        } else if (property == PropertyKeys.REPEATER_OFFSET) {
            offset.setValueCallback((ValueCallback2<Float>) callback);
        }
    }

    /**
     * Resolves against this repeater first, then against each grouped content that supports key
     * paths, at the same depth.
     */
    @Override
    public void resolveKeyPath(
            KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
        for (int i = 0; i < contentGroup.getContents().size(); i++) {
            Content content = contentGroup.getContents().get(i);
            if (content instanceof KeyPathElement) {
                KeyPathElement contentGroup = (KeyPathElement) content;
                MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, contentGroup);
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void drawContent(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        float copies = this.copies.getValue();
        float offset = this.offset.getValue();
        float startOpacity = this.transform.getStartOpacity().getValue() / 100f;
        float endOpacity = this.transform.getEndOpacity().getValue() / 100f;
        // The copy count is truncated and copies are drawn from the last down to index 0, so copy
        // 0 ends on top. Example: 3 copies, opacities 100 and 50, parent alpha 255: copy 2 gets
        // lerp(1.0, 0.5, 2/3) ≈ 0.667, so alpha 170, and copy 0 gets 255.
        for (int i = (int) copies - 1; i >= 0; i--) {
            matrix.set(parentMatrix);
            matrix.preConcat(transform.getMatrixForRepeater(i + offset));
            float alpha = parentAlpha * MiscUtils.lerp(startOpacity, endOpacity, i / copies);
            contentGroup.draw(canvas, matrix, (int) alpha);
        }
    }

    @Override
    public Path getPath() {
        Path contentGroupPath = contentGroup.getPath();
        path.reset();
        float copies = this.copies.getValue();
        float offset = this.offset.getValue();
        // Unlike drawing, no parent matrix or opacity applies here; each copy's group path is
        // added under its repeater transform alone.
        for (int i = (int) copies - 1; i >= 0; i--) {
            matrix.set(transform.getMatrixForRepeater(i + offset));
            path.addPath(contentGroupPath, matrix);
        }
        return path;
    }
}
