/*
 * Pairs a source and a URL with the name held by BaseEntry, and compares entries by value over all
 * three fields.
 */
package unnamed;

import java.util.Objects;

public final class NamedUrlEntry extends BaseEntry {
    public final String source;
    public final String url;

    public NamedUrlEntry(String format, String source, String url) {
        super(format);
        this.source = source;
        this.url = url;
    }

    @Override // unnamed.BaseEntry
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The classes must match exactly, so other BaseEntry types never compare equal.
        if (obj == null || NamedUrlEntry.class != obj.getClass()) {
            return false;
        }
        NamedUrlEntry sourceEntry = (NamedUrlEntry) obj;
        // name must be non-null here, while source and url may be null.
        return this.name.equals(sourceEntry.name) && Objects.equals(this.source, sourceEntry.source) && Objects.equals(this.url, sourceEntry.url);
    }

    @Override // unnamed.BaseEntry
    public int hashCode() {
        // A 31-based hash over name, source and url, with a null counting as 0, consistent with
        // equals.
        int result = (((527 + this.name.hashCode()) * 31) + (this.source != null ? this.source.hashCode() : 0)) * 31;
        String str = this.url;
        return result + (str == null ? 0 : str.hashCode());
    }

    /**
     * source is left out of the text.
     */
    public String toString() {
        return this.name + ": url=" + this.url;
    }
}
