/*
 * Immutable list of metadata entries tagged with a presentation time in microseconds. Each
 * operation that would change the entries or the time returns a new instance, or this one when
 * nothing changes. Lookups match entries by class, so subtypes match too, and some also apply a
 * predicate through castEntry.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class Metadata {

    public final long presentationTimeUs;
    private final MetadataEntry[] entries;

    public Metadata(MetadataEntry... entries) {
        // Entries built without a time get this sentinel, which toString leaves out.
        this(-9223372036854775807L, entries);
    }

    public Metadata(long presentationTimeUs, MetadataEntry... entries) {
        this.presentationTimeUs = presentationTimeUs;
        this.entries = entries;
    }

    public Metadata(List<? extends MetadataEntry> entries) {
        this(entries.toArray(new MetadataEntry[0]));
    }

    public Metadata(long presentationTimeUs, List<? extends MetadataEntry> entries) {
        this(presentationTimeUs, entries.toArray(new MetadataEntry[0]));
    }

    public Metadata append2(MetadataEntry... entriesToAppend) {
        // Appending nothing returns this instead of a copy. Otherwise the array from
        // BinarySearch.concat goes into a new instance that keeps the same time.
        if (entriesToAppend.length == 0) {
            return this;
        }
        return new Metadata(presentationTimeUs, BinarySearch.concat(this.entries, entriesToAppend));
    }

    public Metadata appendAll(Metadata other) {
        // A null other counts as empty.
        return other == null ? this : append2(other.entries);
    }

    public Metadata withPresentationTime(long presentationTimeUs) {
        return this.presentationTimeUs == presentationTimeUs
                ? this
                : new Metadata(presentationTimeUs, entries);
    }

    public MetadataEntry get(int index) {
        // Throws ArrayIndexOutOfBoundsException outside 0 to size() - 1.
        return entries[index];
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Metadata other = (Metadata) obj;
        // Entries are compared element by element with their own equals. hashCode mixes the same
        // two parts, so equal objects hash alike.
        return Arrays.equals(entries, other.entries)
                && presentationTimeUs == other.presentationTimeUs;
    }

    public <T extends MetadataEntry> s10<T> getEntries(Class<T> entryClass) {
        s10.a<T> entriesOfClass = s10.r();
        for (int i = 0; i < entries.length; i++) {
            MetadataEntry entry = entries[i];
            // isAssignableFrom keeps entries whose class is entryClass or a subtype. Each entry is
            // read with getClass, so entries must not be null.
            if (entryClass.isAssignableFrom(entry.getClass())) {
                entriesOfClass.a(entryClass.cast(entry));
            }
        }
        return entriesOfClass.k();
    }

    public <T extends MetadataEntry> T getFirst(Class<T> entryClass) {
        return getFirstMatching(entryClass, yt0.b());
    }

    public <T extends MetadataEntry> T getFirstMatching(Class<T> entryClass, xt0<T> predicate) {
        // Scans in array order and returns the first entry that has the class and passes the
        // predicate, or null.
        for (int i = 0; i < entries.length; i++) {
            MetadataEntry entry = entries[i];
            T castedEntry = castEntry(entry, entryClass, predicate);
            if (castedEntry != null) {
                return castedEntry;
            }
        }
        return null;
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(this.entries) + Ia0.c(presentationTimeUs);
    }

    private <T extends MetadataEntry> T castEntry(
            MetadataEntry entry, Class<T> entryClass, xt0<T> predicate) {
        // The predicate only sees entries that already cast to entryClass.
        if (entryClass.isAssignableFrom(entry.getClass())) {
            T castedEntry = entryClass.cast(entry);
            if (predicate.apply(castedEntry)) {
                return castedEntry;
            }
        }
        return null;
    }

    public <T extends MetadataEntry> s10<T> getAllMatching(
            Class<T> entryClass, xt0<T> predicate) {
        s10.a<T> matchingEntries = s10.r();
        for (int i = 0; i < entries.length; i++) {
            T matchedEntry = castEntry(entries[i], entryClass, predicate);
            if (matchedEntry != null) {
                matchingEntries.a(matchedEntry);
            }
        }
        return matchingEntries.k();
    }

    public int size() {
        return entries.length;
    }

    @Override
    public String toString() {
        return "entries="
                + Arrays.toString(entries)
                + (presentationTimeUs == -9223372036854775807L
                ? ""
                : (", presentationTimeUs=" + presentationTimeUs));
    }

    public interface MetadataEntry {
        androidx.media3.common.a getFormat();

        void writeTo(ByteSink.ByteWriter writer);

        byte[] getBytes();
    }
}
