package unnamed;

/** An item kind that exports leave out (ExportConfigBuilder drops items of it); no kind of this version is one. */
public interface LegacyItem {
}
