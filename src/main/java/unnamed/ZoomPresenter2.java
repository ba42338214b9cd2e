/*
 * Converts between the settings' stored value and a 0–100 percent shown on the editor's slider and
 * label. It writes changes back to settings and refreshes the editor and preview.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.beans.PropertyChangeEvent;

public class ZoomPresenter2 extends BasePresenter3<TextColorView> {
    private static final String tag = StringDecoder2.decode("", "");
    /**
     * Upper bound of the value; every percentage here is relative to it.
     */
    private float maxValue = ZoomMath.getMaxValue(range);

    public ZoomPresenter2(TextColorView model) {
        super(model);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void onCreate(Intent intent, Bundle bundle, Bundle extras) {
        super.onCreate(intent, bundle, extras);
        // Tint is applied only when settings exist, but slider and label are always initialised,
        // to 0 without settings.
        if(this.settings != null) {
            editorRouter.setTint(this.settings.getTint());
        }
        editorRouter.setSliderPercent(getPercent());
        editorRouter.setLabelPercent(getPercent());
    }

    public float getPercent() {
        // 0 without settings; a value of 2.5 with maxValue 10 gives 25.
        return this.settings != null?this.settings.getGrain() / this.maxValue * 100.0F:0.0F;
    }

    public float percentToValue(float percent) {
        // Inverse of getPercent: 25 with maxValue 10 gives 2.5.
        return percent * this.maxValue / 100.0F;
    }

    public void selectIndex(int index) {
        // Requires settings. When the value is zero, it is first set to half of maxValue and both
        // controls to 50 before the index is applied.
        if(this.settings.getGrain() == 0.0F) {
            this.settings.setWarmthValue(this.maxValue / 2.0F);
            editorRouter.setLabelPercent(50.0F);
            editorRouter.setSliderPercent(50.0F);
        }

        this.settings.setShadows(index);
        editorRouter.refresh();
    }

    public void setValue(float value) {
        // Requires settings; the preview is updated before the editor refreshes.
        this.settings.setWarmthValue(value);
        this.host.updatePreview();
        this.editorRouter.refresh();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        editorRouter.onPropertyChange(event);
    }
}
