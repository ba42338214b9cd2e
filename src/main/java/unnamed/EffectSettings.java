/*
 * Keeps a set of image adjustment values in a TemplateBuilder and reports each change to
 * registered PropertyChangeListeners through a ChangeSupport bound to this object. Every setter
 * follows the same order: copy the current builder into a second builder kept as a snapshot, apply
 * the new value to the current builder, then pass a property name to firePropertyChanges. That
 * method maps the name to one of nineteen cases and fires an event whose old value comes from the
 * snapshot and whose new value comes from the current builder. Getters, equals and clone read only
 * the current builder; the snapshot exists only to supply old values.
 */
package unnamed;

import java.beans.PropertyChangeListener;

public class EffectSettings implements Cloneable {

    /**
     * The live values that getters read and setters change; the constructor stores the caller's
     * builder itself rather than a copy, so anyone else holding that builder shares this state.
     */
    private TemplateBuilder current;
    /**
     * Refilled from current at the start of each setter, so it holds the state from just before
     * the latest change and is read only when building an event's old value.
     */
    private TemplateBuilder backup;

    /**
     * Created per instance by the field initializer, so a clone or any other new EffectSettings
     * starts with no listeners; transient keeps it out of Java serialization.
     */
    private final transient ChangeSupport support = new ChangeSupport(this);
    /**
     * build the initial settings object.
     */
    public EffectSettings(TemplateBuilder data) {
        this.current = data;
        // Gives the snapshot the same state as current from the start; each setter refills it
        // anyway before changing anything.
        backup = new TemplateBuilder();
        backup.copyFrom(current);
    }

    /**
     * Turns a property name into an event in two steps: the first switch reduces the name to a
     * case number from 0 to 18, or -1, and the second switch picks the pair of getters and the
     * ChangeSupport method for that case. Any name that ends at -1 fires nothing, so a setter
     * whose name does not match changes its value without any listener hearing of it.
     */
    private void firePropertyChanges(String name) {
        // Property names are stored encoded, so they are matched by hash first and then by value.
        int index;
        switch (name.hashCode()) {
            case -1904267657:
                index = name.equals(StringDecoder2.decode("", "")) ? 2 : -1;
                break;
            case -1590596969:
                index = name.equals(StringDecoder2.decode("", "")) ? 18 : -1;
                break;
            case -1456747022:
                index = name.equals(StringDecoder2.decode("", "")) ? 6 : -1;
                break;
            case -1129730403:
                index = name.equals(StringDecoder2.decode("", "")) ? 13 : -1;
                break;
            case -1097048510:
                index = name.equals(StringDecoder2.decode("", "")) ? 14 : -1;
                break;
            case -691724812:
                index = name.equals(StringDecoder2.decode("", "")) ? 4 : -1;
                break;
            case -691724811:
                index = name.equals(StringDecoder2.decode("", "")) ? 5 : -1;
                break;
            case -476598675:
                index = name.equals(StringDecoder2.decode("", "")) ? 3 : -1;
                break;
            case -439273986:
                index = name.equals(StringDecoder2.decode("", "")) ? 17 : -1;
                break;
            case 63408307:
                index = name.equals(StringDecoder2.decode("", "")) ? 0 : -1;
                break;
            case 78127619:
                index = name.equals(StringDecoder2.decode("", "")) ? 7 : -1;
                break;
            case 196692306:
                index = name.equals(StringDecoder2.decode("", "")) ? 16 : -1;
                break;
            case 317969647:
                index = name.equals(StringDecoder2.decode("", "")) ? 10 : -1;
                break;
            case 397447147:
                index = name.equals(StringDecoder2.decode("", "")) ? 1 : -1;
                break;
            case 940396054:
                index = name.equals(StringDecoder2.decode("", "")) ? 8 : -1;
                break;
            case 1238663200:
                index = name.equals(StringDecoder2.decode("", "")) ? 12 : -1;
                break;
            case 1396246574:
                index = name.equals(StringDecoder2.decode("", "")) ? 9 : -1;
                break;
            case 1683388550:
                index = name.equals(StringDecoder2.decode("", "")) ? 11 : -1;
                break;
            case 2081238112:
                index = name.equals(StringDecoder2.decode("", "")) ? 15 : -1;
                break;
            default:
                index = -1;
                break;
        }
        // Float values go through fireFloatChange, int arrays through fireIntArrayChange and
        // everything else through the general firePropertyChange, so a new property needs both a
        // hash case above and a case here that uses the method fitting its type.
        switch (index) {
            case 0:
                support.firePropertyChange(StringDecoder2.decode("", ""), backup.getMatrix(), current.getMatrix());
                break;
            case 1:
                support.firePropertyChange(StringDecoder2.decode("", ""), backup.getHighlights(), current.getHighlights());
                break;
            case 2:
                support.firePropertyChange(StringDecoder2.decode("", ""), backup.getTint(), current.getTint());
                break;
            case 3:
                support.fireFloatChange(StringDecoder2.decode("", ""), backup.getGrain(), current.getGrain());
                break;
            case 4:
                support.fireFloatChange(StringDecoder2.decode("", ""), backup.getExposureValue(), current.getExposureValue());
                break;
            case 5:
                support.fireFloatChange(StringDecoder2.decode("", ""), backup.getContrastValue(), current.getContrastValue());
                break;
            case 6:
                support.fireFloatChange(StringDecoder2.decode("", ""), backup.getShadowsValue(), current.getShadowsValue());
                break;
            case 7:
                support.firePropertyChange(StringDecoder2.decode("", ""), backup.getWarmthValue(), current.getWarmthValue());
                break;
            case 8:
                support.fireIntArrayChange(StringDecoder2.decode("", ""), backup.getLevels(), current.getLevels());
                break;
            case 9:
                support.firePropertyChange(StringDecoder2.decode("", ""), backup.getVignetteValue(), current.getVignetteValue());
                break;
            case 10:
                support.fireIntArrayChange(StringDecoder2.decode("", ""), backup.getCurve(), current.getCurve());
                break;
            case 11:
                support.fireFloatChange(StringDecoder2.decode("", ""), backup.getWarmth(), current.getWarmth());
                break;
            case 12:
                support.fireFloatChange(StringDecoder2.decode("", ""), backup.getContrast(), current.getContrast());
                break;
            case 13:
                support.firePropertyChange(StringDecoder2.decode("", ""), backup.getVignette(), current.getVignette());
                break;
            case 14:
                // Unlike the other cases, this one sends the two builder objects themselves rather
                // than one of their fields, so a listener keeping the old value keeps the same
                // snapshot object that the next setter passes to copyFrom.
                support.firePropertyChange(StringDecoder2.decode("", ""), backup, current);
                break;
            case 15:
                support.fireFloatChange(StringDecoder2.decode("", ""), backup.getExposure(), current.getExposure());
                break;
            case 16:
                support.fireFloatChange(StringDecoder2.decode("", ""), backup.getGrainLevel(), current.getGrainLevel());
                break;
            case 17:
                support.firePropertyChange(StringDecoder2.decode("", ""), backup.getHighlightsValue(), current.getHighlightsValue());
                break;
            case 18:
                support.firePropertyChange(StringDecoder2.decode("", ""), backup.getSharpness(), current.getSharpness());
                break;
            default:
                break;
        }
    }

    /**
     * Update contrast value and dispatch event
     */
    public void setContrast(float value) {
        // Snapshot first, change second: with a value at 0.5, a call with 0.8 copies 0.5 into the
        // snapshot, stores 0.8 in the current builder, and the event reports 0.5 as old and 0.8 as
        // new; swapping these two lines would report 0.8 as both.
        backup.copyFrom(current);
        current.setContrast(value);
        // The name passed here decides which case of firePropertyChanges runs, so it must match
        // one of the names checked there or this change fires no event.
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update tint value and dispatch event
     */
    public void setTint(int value) {
        backup.copyFrom(current);
        current.setTint(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update sharpness value and dispatch event
     */
    public void setSharpness(int value) {
        backup.copyFrom(current);
        current.setSharpness(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update grain value and dispatch event
     */
    public void setGrain(float value) {
        backup.copyFrom(current);
        current.setGrain(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update warmth value and dispatch event
     */
    public void setWarmth(float value) {
        backup.copyFrom(current);
        current.setWarmth(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update exposure value and dispatch event
     */
    public void setExposure(float value) {
        backup.copyFrom(current);
        current.setExposure(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update colors curve and dispatch event
     */
    public void setCurve(int[] data) {
        backup.copyFrom(current);
        current.setCurve(data);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update vignette value and fire change listeners.
     */
    public void setVignette(int value) {
        backup.copyFrom(current);
        current.setVignette(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Add listener for change without clearing the old ones.
     */
    public void addChangeListener(PropertyChangeListener listener) {
        // Events reach every listener added here, one event per setter call whose name matched a
        // case.
        support.addPropertyChangeListener(listener);
    }

    /**
     * clone this instance
     */
    @Override
    public EffectSettings clone() throws CloneNotSupportedException {
        // Builds a new instance around a clone of the current builder instead of calling
        // super.clone, so the copy gets its own snapshot and an empty listener list and the
        // original's listeners see none of the copy's changes.
        return new EffectSettings((TemplateBuilder) current.clone());
    }

    public int getTint() {
        return current.getTint();
    }

    public float getGrain() {
        return current.getGrain();
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the current builders; snapshot and listeners play no part, so two settings
        // holding the same values but with different change histories are equal.
        return this.current.equals(((EffectSettings) o).current);
    }

    /**
     * @see TemplateBuilder#getCurve()
     */
    public int[] getCurve() {
        return current.getCurve();
    }

    /**
     * @see TemplateBuilder#getSharpness()
     */
    public int getSharpness() {
        return current.getSharpness();
    }

    /**
     * @see TemplateBuilder#getVignetteValue()
     */
    public int getVignetteValue() {
        return current.getVignetteValue();
    }

    /**
     * @see TemplateBuilder#getWarmthValue()
     */
    public int getWarmthValue() {
        return current.getWarmthValue();
    }

    /**
     * @see TemplateBuilder#getExposureValue()
     */
    public float getExposureValue() {
        return current.getExposureValue();
    }

    /**
     * @see TemplateBuilder#getContrastValue()
     */
    public float getContrastValue() {
        return current.getContrastValue();
    }

    /**
     * @see TemplateBuilder#getShadowsValue()
     */
    public float getShadowsValue() {
        return current.getShadowsValue();
    }

    /**
     * @see TemplateBuilder#getLevels()
     */
    public int[] getLevels() {
        return current.getLevels();
    }

    /**
     * @see TemplateBuilder#getHighlightsValue()
     */
    public int getHighlightsValue() {
        return current.getHighlightsValue();
    }

    public boolean isEnabled() {
        return current.isEnabled();
    }

    /**
     * Remove a listener from bean listeners.
     */
    public void removeChangeListener(PropertyChangeListener listener) {
        // Events fired after removal no longer reach this listener.
        support.removePropertyChangeListener(listener);
    }

    /**
     * Update highlights value and dispatch event
     */
    public void setHighlights(int value) {
        backup.copyFrom(current);
        current.setHighlights(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update shadows value and dispatch event
     */
    public void setShadows(int value) {
        backup.copyFrom(current);
        current.setShadows(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update warmth value and dispatch event
     */
    public void setWarmthValue(float value) {
        backup.copyFrom(current);
        current.setWarmthValue(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update levels and dispatch event
     */
    public void setLevels(int[] data) {
        backup.copyFrom(current);
        current.setLevels(data);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update sharpness value and dispatch event
     */
    public void setSharpnessValue(int value) {
        backup.copyFrom(current);
        current.setSharpnessValue(value);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }

    /**
     * Update colors colorMatrix and dispatch event
     */
    public void setMatrix(float[] data) {
        // Same snapshot, change, notify order as the other setters; without the copyFrom call the
        // event would compare against the state from before the previous setter's change instead
        // of the state just before this one.
        backup.copyFrom(current);
        current.setMatrix(data);
        firePropertyChanges(StringDecoder2.decode("", ""));
    }
}
