package unnamed;

/** Told which folder was picked in the picker's folder list (DirectoryListLayout). */
public interface SearchListener {
    void onDirectorySelected(String key);
}
