/*
 * Turns five keyframe animations (color, opacity, direction, distance and blur radius) into a drop
 * shadow on a Paint. Each animation is added to the layer and reports its changes here.
 * onValueChanged marks the shadow stale and forwards to the outer listener, and applyShadow
 * recomputes the shadow layer only when it is stale.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

public class ShadowEffect implements BaseKeyframeAnimation.Listener {

    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private final BaseKeyframeAnimation<Float, Float> directionAnimation;
    private final BaseKeyframeAnimation<Float, Float> distanceAnimation;
    private final BaseKeyframeAnimation<Float, Float> opacityAnimation;
    private final BaseKeyframeAnimation<Float, Float> blurAnimation;
    private final BaseKeyframeAnimation.Listener listener;

    /**
     * True at the start, so the first applyShadow call always sets the shadow.
     */
    private boolean needsUpdate = true;

    public ShadowEffect(BaseKeyframeAnimation.Listener listener, BaseLayer layer,
                        ShadowProperties shadowProperties) {

        this.listener = listener;

        colorAnimation = shadowProperties.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);

        opacityAnimation = shadowProperties.getOpacity().createAnimation();
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);

        directionAnimation = shadowProperties.getDirection().createAnimation();
        directionAnimation.addUpdateListener(this);
        layer.addAnimation(directionAnimation);

        distanceAnimation = shadowProperties.getDistance().createAnimation();
        distanceAnimation.addUpdateListener(this);
        layer.addAnimation(distanceAnimation);

        blurAnimation = shadowProperties.getRadius().createAnimation();
        blurAnimation.addUpdateListener(this);
        layer.addAnimation(blurAnimation);
    }

    @Override
    public void onValueChanged() {
        needsUpdate = true;
        listener.onValueChanged();
    }

    /**
     * Returns early when nothing has changed, leaving the paint's previous shadow layer in place,
     * so the same Paint should be passed each time.
     */
    public void applyShadow(Paint paint) {
        if (!needsUpdate) {
            return;
        }

        needsUpdate = false;

        // Direction is in degrees measured from straight up: 90 degrees with distance 10 gives dx
        // 10 and dy about 0; 0 degrees gives dx 0 and dy -10.
        double angle = directionAnimation.getValue() * (Math.PI / 180);
        float distance = distanceAnimation.getValue();
        float dx = (float) Math.sin(angle) * distance;
        float dy = (float) Math.cos(angle + Math.PI) * distance;

        int color = colorAnimation.getValue();
        // The rounded opacity value is used directly as alpha, replacing the color's own alpha.
        int argb = Color.argb(Math.round(opacityAnimation.getValue()),
                Color.red(color), Color.green(color), Color.blue(color));

        paint.setShadowLayer(blurAnimation.getValue(), dx, dy, argb);
    }

    public void setColorCallback(ValueCallback2<Integer> callback) {
        colorAnimation.setValueCallback(callback);
    }

    public void setDirectionCallback(ValueCallback2<Float> callback) {
        directionAnimation.setValueCallback(callback);
    }

    public void setDistanceCallback(ValueCallback2<Float> callback) {
        distanceAnimation.setValueCallback(callback);
    }

    /**
     * A null callback clears the override.
     */
    public void setOpacityCallback(final ValueCallback2<Float> callback) {
        if (callback == null) {
            opacityAnimation.setValueCallback(null);
        } else {
            // Opacity is given in percent, the paint needs 0..255
            opacityAnimation.setValueCallback(new ValueCallback2<Float>() {
                @Override
                public Float getValue(FrameInfo<Float> frameInfo) {
                    Float value = callback.getValue(frameInfo);
                    if (value == null) {
                        return null;
                    }
                    // Converts percent to alpha: 50 becomes 127.5, which applyShadow rounds to
                    // 128.
                    return value * 2.55f;
                }
            });
        }
    }

    public void setBlurCallback(ValueCallback2<Float> callback) {
        blurAnimation.setValueCallback(callback);
    }

}
