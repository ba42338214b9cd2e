/*
 * Declares a closeable store of Sample entries keyed by TransportContext, with per-key listing,
 * timestamps and sizes, bulk insert and delete, getOrCreate and a total count.
 */
package unnamed;

import java.io.Closeable;

public interface EntryStore2 extends Closeable {
    Iterable<Sample> getAllEntries(TransportContext transportContext);

    Iterable<TransportContext> getAllKeys();

    boolean contains(TransportContext transportContext);

    void insertAll(Iterable<Sample> iterable);

    void updateTimestamp(TransportContext transportContext, long timestamp);

    Sample getOrCreate(TransportContext transportContext, SampleData sampleData);

    void deleteAll(Iterable<Sample> iterable);

    int count();

    long getSize(TransportContext transportContext);
}
