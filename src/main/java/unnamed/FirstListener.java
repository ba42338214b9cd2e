package unnamed;

/** Told when the negative (first) button of a dialog fragment was pressed. */
public interface FirstListener {
    void onNegative(int requestCode);
}
