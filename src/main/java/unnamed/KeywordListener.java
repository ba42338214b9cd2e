package unnamed;

/** Told which folder (its path) was picked in a directory list. */
public interface KeywordListener {
    void onKeyword(String keyword);
}
