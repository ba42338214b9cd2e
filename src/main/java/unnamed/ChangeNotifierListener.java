/*
 * Contract for a ScaleSliderController item list that tracks a selected index, notifies
 * EffectSettings listeners, reacts to property-change events and has a dispose call.
 */
package unnamed;

import java.beans.PropertyChangeEvent;

public interface ChangeNotifierListener extends ItemListBase<ScaleSliderController> {
    void setSelectedIndex(int selectedIndex);

    void addChangeListener(EffectSettings listener);

    void dispose();

    void onPropertyChange(PropertyChangeEvent evt);

    void removeChangeListener(EffectSettings listener);
}
