package unnamed;

/** A {@link FileFilterPolicy} matching files by a fixed rule. */
public interface FileMatcher extends FileFilterPolicy {
}
