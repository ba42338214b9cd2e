package unnamed;

import java.util.TreeSet;

/**
 * Evictor that keeps the total size of tracked spans within a maximum, evicting spans with the
 * smallest {@code f} value first.
 */
public final class SizeLimitedEvictor implements mh {

    /**
     * The maximum total size of tracked spans.
     */
    private final long maxSize;

    /**
     * Spans available for eviction, ordered by {@code f} (smallest first).
     */
    private final TreeSet<uh> entries;

    private long usedSize;


    public SizeLimitedEvictor(long maxSize) {
        this.maxSize = maxSize;
        this.entries = new TreeSet<>((lhs, rhs) -> {
            long interval = lhs.f - rhs.f;
            return interval == 0 ? lhs.compareTo(rhs) : (lhs.f < rhs.f ? -1 : 1);
        });
    }

    @Override
    public boolean f() {
      return true;
    }

    @Override
    public void e() {

    }
    @Override
    public void a(gh cache, uh span) {
        entries.remove(span);
        usedSize -= span.c;
    }

    @Override
    public void b(gh cache, uh oldSpan, uh newSpan) {
        this.a(cache, oldSpan);
        this.c(cache, newSpan);
    }

    @Override
    public void c(gh cache, uh span) {
        entries.add(span);
        usedSize += span.c;
        trimToFit(cache, 0);
    }

    @Override
    public void d(gh cache, String key, long position, long length) {
        if (length != -1L) {
            trimToFit(cache, length);
        }
    }

    // Internal methods.

    private void trimToFit(gh cache, long requiredSpace) {
        while (usedSize + requiredSpace > maxSize && !entries.isEmpty()) {
            cache.d(entries.first());
        }
    }

}
