package unnamed;

/** The image editor's fit screen ({@link ColorPickerFragment}) as its presenter, {@link EditorFragment}, drives it. */
public interface EditorScreen extends Filter {

    /** The picture's scale now and the scale it fills the canvas at. */
    void onPointChanged(float scale, float fillScale);

    void onStateRestored(int state);

    void setLoading(boolean loading);

    void setReady(boolean ready);

    void notifyChanged();
}
