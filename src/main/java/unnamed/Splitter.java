package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Splitter {

    /**
     * Returns a splitter that uses the given single-character separator. For example, {@code
     * Splitter.onChar(',').split("foo,,bar")} returns a list containing {@code ["foo", "", "bar"]}.
     *
     * @param separator the character to recognize as a separator
     * @return a splitter, with default settings, that recognizes that separator
     */
    public static Splitter onChar(final char separator) {
        return withMatcher(CharMatcher.is(separator));
    }

    public static Splitter withMatcher(CharMatcher separatorMatcher) {
        Assertions.checkNotNull(separatorMatcher);

        return new Splitter(
                new SplittingStrategy() {
                    @Override
                    public SplittingIterator iterate(final Splitter splitter, final CharSequence toSplit) {
                        return new SplittingIterator(splitter, toSplit) {
                            @Override
                            int separatorStart(int start) {
                                return separatorMatcher.indexIn(toSplit, start);
                            }

                            @Override
                            int separatorEnd(int separatorPosition) {
                                return separatorPosition + 1;
                            }
                        };
                    }
                });
    }

    private final SplittingStrategy strategy;

    private interface SplittingStrategy {

        Iterator<String> iterate(Splitter splitter, CharSequence toSplit);
    }

    private Iterator<String> splittingIterator(CharSequence sequence) {
        return strategy.iterate(this, sequence);
    }

    public List<String> split(CharSequence sequence) {
            Assertions.checkNotNull(sequence);

        Iterator<String> iterator = splittingIterator(sequence);
        List<String> result = new ArrayList<String>();
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return Collections.unmodifiableList(result);
    }

    private abstract static class SplittingIterator extends AbstractPeekIterator<String> {

        int offset = 0;
        final CharMatcher trimmer;
        final boolean omitEmptyStrings;
        int limit;
        final CharSequence toSplit;

        protected SplittingIterator(Splitter splitter, CharSequence toSplit) {
            this.trimmer = splitter.trimmer;
            this.omitEmptyStrings = splitter.omitEmptyStrings;
            this.limit = splitter.limit;
            this.toSplit = toSplit;
        }

        abstract int separatorStart(int start);

        abstract int separatorEnd(int separatorPosition);

        @Override
        protected String computeNext() {
          /*
           * The returned string will be from the end of the last match to the beginning of the next
           * one. nextStart is the start position of the returned substring, while offset is the place
           * to start looking for a separator.
           */
            int nextStart = offset;
            while (offset != -1) {
                int end;
                int start = nextStart;

                int separatorPosition = separatorStart(offset);
                if (separatorPosition == -1) {
                    end = toSplit.length();
                    offset = -1;
                } else {
                    end = separatorPosition;
                    offset = separatorEnd(separatorPosition);
                }
                if (offset == nextStart) {
              /*
               * This occurs when some pattern has an empty match, even if it doesn't match the empty
               * string -- for example, if it requires lookahead or the like. The offset must be
               * increased to look for separators beyond this point, without changing the start position
               * of the next returned substring -- so nextStart stays the same.
               */
                    offset++;
                    if (offset > toSplit.length()) {
                        offset = -1;
                    }
                    continue;
                }

                while (start < end && trimmer.matches(toSplit.charAt(start))) {
                    start++;
                }
                while (end > start && trimmer.matches(toSplit.charAt(end - 1))) {
                    end--;
                }

                if (omitEmptyStrings && start == end) {
              /*
               * Don't include the (unused) separator in next split string. Nor
               * nextStart. That is, if we find a blank after a comma, we will include
               * a blank, but if we don't, we won't (regardless of whether or not we
               * trim).
               */
                    nextStart = offset;
                    continue;
                }

                if (limit == 1) {
              /*
               * The limit has been reached, return the rest of the string as the final item.  This is
               * tested after empty string removal so that empty strings do not count towards the limit.
               */
                    end = toSplit.length();
                    offset = -1;
                    // Since we may have changed the end, we need to trim it again.
                    while (end > start && trimmer.matches(toSplit.charAt(end - 1))) {
                        end--;
                    }
                } else {
                    limit--;
                }

                return toSplit.subSequence(start, end).toString();
            }
            return endOfData();
        }
    }

    private final boolean omitEmptyStrings;
    private final CharMatcher trimmer;
    private final int limit;

    private Splitter(SplittingStrategy strategy) {
        this(strategy, false, CharMatcher.none(), Integer.MAX_VALUE);
    }

    private Splitter(
            SplittingStrategy strategy, boolean omitEmptyStrings, CharMatcher trimmer, int limit) {
        this.strategy = strategy;
        this.omitEmptyStrings = omitEmptyStrings;
        this.trimmer = trimmer;
        this.limit = limit;
    }

}
