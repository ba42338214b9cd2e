/*
 * Presenter for a style panel that writes values into effectSettings and tells editorRouter to
 * refresh. Selection changes and restores push the current settings back to the router.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.beans.PropertyChangeEvent;

public class ItemStyleEditor extends BasePresenter3<PropertyListener> {
    private final String title = StringDecoder2.decode("", "");

    public ItemStyleEditor(PropertyListener propertyListener) {
        super(propertyListener);
    }

    private void applyStyle() {
        // effectSettings can be unset before any item is selected, so nothing is pushed then.
        if (this.effectSettings == null) {
            return;
        }
        editorRouter.onIndexChanged(this.effectSettings.getVignetteValue());
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void onRestore(Intent intent, Bundle bundle, Bundle bundle2) {
        super.onRestore(intent, bundle, bundle2);
        // Only element 0 of the curve is read, so a non-null curve must have at least one entry.
        if (this.effectSettings != null && this.effectSettings.getCurve() != null) {
            editorRouter.onSizeChanged(this.effectSettings.getCurve()[0], this.effectSettings.getSharpness());
        }
    }

    @Override
    void onSelectionChanged(GraphicItem graphicItem) {
        super.onSelectionChanged(graphicItem);
        applyStyle();
    }

    /**
     * Values outside 0..255 are ignored without any notice, leaving settings and view as they
     * were.
     */
    public void setOpacity(int i) {
        if (i >= 0 && i <= 255) {
            this.effectSettings.setSharpnessValue(i);
            editorRouter.onCleared();
        }
    }

    /**
     * Both level entries get the same value i; a vignette value of -1 is reset to tint 0 with
     * index 0 before the final refresh.
     */
    public void setStyle(int i, float f) {
        this.host.setActive(false);
        this.effectSettings.setMatrix(ZoomMath.computeMatrix(this.viewSize));
        this.effectSettings.setLevels(new int[]{i, i});
        this.effectSettings.setContrast(f);
        if (this.effectSettings.getVignetteValue() == -1) {
            this.effectSettings.setTint(0);
            editorRouter.onIndexChanged(0);
        }
        editorRouter.onCleared();
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        editorRouter.onPropertyChange(propertyChangeEvent);
    }
}
