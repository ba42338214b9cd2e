/*
 * Presenter that maps slider percentages onto an EffectSettings object and pushes each change
 * through the editor router. Zoom limits fixed at construction set the scale: the shadows value is
 * read against the maximum, and exposure and contrast against the default. Setters write into the
 * settings and then call dispose on the router. onItemSelected attaches the settings as a router
 * change listener, and reset, like applyIndex when disabled, detaches them again.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.beans.PropertyChangeEvent;

public class ScaleSliderController extends BasePresenter3<ChangeNotifierListener> {

    private final String displayName;
    private float maxValue;
    private float defaultValue;

    public ScaleSliderController(ChangeNotifierListener view) {
        super(view);
        this.displayName = StringDecoder2.decode("", "");
        // Both limits come from the inherited range and never change afterwards; if defaultValue
        // is zero, toPercent yields infinity or NaN.
        this.maxValue = ZoomMath.maxZoom(range);
        this.defaultValue = ZoomMath.defaultZoom(range);
    }

    @Override
    public void ensureValidState() {
        super.ensureValidState();
        // Acts only when effects are disabled and warmth is nonzero; any other state leaves the
        // settings untouched.
        if (!this.effectSettings.isEnabled()) {
            if (this.effectSettings.getWarmthValue() != 0) {
                this.effectSettings.setSharpness(0);
            }
        }
    }

    @Override
    public String getTitle() {
        return this.displayName;
    }

    @Override
    public void onCreateHandler(Intent intent, Bundle bundle, Bundle bundle2) {
        super.onCreateHandler(intent, bundle, bundle2);
        EffectSettings effectSettings = this.effectSettings;
        // Settings may still be null at this point, so the router selection is restored from the
        // warmth value only when they exist.
        if (effectSettings != null) {
            this.editorRouter.setSelectedIndex(effectSettings.getWarmthValue());
        }
    }

    @Override
    void onItemSelected(GraphicItem graphicItem) {
        super.onItemSelected(graphicItem);
        this.editorRouter.addChangeListener(this.effectSettings);
    }

    public float getPercent() {
        EffectSettings effectSettings = this.effectSettings;
        if (effectSettings != null) {
            // For example, shadows 2.5 with maxValue 5 gives 50 percent; with no settings it
            // returns 0.
            return effectSettings.getShadowsValue() / this.maxValue * 100.0f;
        }
        return 0.0f;
    }

    public float toPercent(@SuppressLint({"SupportAnnotationUsage"}) float max) {
        // Gives a value as a percentage of defaultValue: with defaultValue 2, a value of 1 gives
        // 50.
        return (100.0f * max) / this.defaultValue;
    }

    public void reset() {
        // Requires non-null settings; three values are zeroed before the listener is detached and
        // the router disposed.
        this.effectSettings.setGrain(0.0f);
        this.effectSettings.setWarmth(0.0f);
        this.effectSettings.setExposure(0.0f);
        this.editorRouter.removeChangeListener(this.effectSettings);
        this.editorRouter.dispose();
    }

    public void applyIndex(int index) {
        if (!this.effectSettings.isEnabled()) {
            // When disabled, grain and warmth start at half the default and exposure at half the
            // maximum; for example, defaultValue 2 gives 1.
            this.effectSettings.setGrain((this.defaultValue * 5.0f) / 10.0f);
            this.effectSettings.setWarmth((this.defaultValue * 5.0f) / 10.0f);
            this.effectSettings.setExposure((this.maxValue * 5.0f) / 10.0f);
            this.editorRouter.removeChangeListener(this.effectSettings);
        }
        this.effectSettings.setSharpness(index);
        this.editorRouter.dispose();
    }

    public void setScale(float percent) {
        // Writes the same value to grain and warmth; unlike setOpacity, it does no null check on
        // the settings.
        this.effectSettings.setGrain(percent);
        this.effectSettings.setWarmth(percent);
        this.editorRouter.dispose();
    }

    public void setOpacity(float percent) {
        EffectSettings effectSettings = this.effectSettings;
        if (effectSettings != null) {
            effectSettings.setExposure(percent);
            this.editorRouter.dispose();
        }
    }

    public float getXPercent() {
        return toPercent(this.effectSettings.getExposureValue());
    }

    public float getYPercent() {
        return toPercent(this.effectSettings.getContrastValue());
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        this.editorRouter.onPropertyChange(propertyChangeEvent);
    }
}
