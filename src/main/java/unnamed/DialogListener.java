package unnamed;

/** Told when a dialog fragment was cancelled. */
public interface DialogListener {
    void onDialogCancelled(int requestCode);
}
