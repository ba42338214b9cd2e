package unnamed;

/** Told when a file of the device's media is selected or unselected in the picker (FileSelectionHelper). */
public interface ActivityCallback {
    void onFileClicked(String path, int index, boolean selected);

    void onFileSelected(int loaderId, String path, int position);

    void onFileUnselected(int loaderId, String path, int position);
}
