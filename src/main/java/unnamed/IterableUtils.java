/*
 * Static helpers that test, read or remove elements of any Iterable. Most calls open a fresh
 * iterator and hand it to IteratorUtils. getLast and removeIf first check the runtime type and
 * take an index-based path for a List (for removeIf, a List that is also RandomAccess). No state
 * is kept between calls, and only removeIf changes the input, in place.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

public final class IterableUtils {

  public static <T> boolean any(
          Iterable<T> iterable, ElementPredicate<? super T> predicate) {
    return IteratorUtils.any(iterable.iterator(), predicate);
  }

  private static <E> Collection<E> toCollection(Iterable<E> iterable) {
    // A Collection is returned as is; any other Iterable is copied into a new ArrayList through
    // its iterator, so toArray walks it only once.
    return (iterable instanceof Collection) ? (Collection<E>) iterable : ListUtils.newArrayList(iterable.iterator());
  }

  public static <T> T getNextOrDefault(Iterable<? extends T> iterable, T obj) {
    return IteratorUtils.getNextOrDefault(iterable.iterator(), obj);
  }

  public static <T> T getLast(Iterable<T> iterable) {
    return (iterable instanceof List)
            ? getLastOfList((List<T>) iterable)
            : IteratorUtils.getLast(iterable.iterator());
  }

  private static <T> T getLastOfList(List<T> list) {
    // An empty list throws NoSuchElementException rather than returning null.
    if (list.isEmpty()) {
      throw new NoSuchElementException();
    }
    return list.get(list.size() - 1);
  }

  public static <T> T getFirst(Iterable<T> iterable) {
    return IteratorUtils.getFirst(iterable.iterator());
  }

  public static <T> boolean removeIf(
          Iterable<T> removeFrom, ElementPredicate<? super T> predicate) {
    // Only lists that are both List and RandomAccess take the compacting path; any other Iterable
    // removes through its own iterator.
    if (removeFrom instanceof RandomAccess && removeFrom instanceof List) {
      return removeIfRandomAccess((List<T>) removeFrom, Assertions.checkNotNull(predicate));
    }
    return IteratorUtils.removeIf(removeFrom.iterator(), predicate);
  }

  private static <T> boolean removeIfRandomAccess(
          List<T> list, ElementPredicate<? super T> predicate) {
    // from scans every index while to marks where the next kept element goes, so kept elements
    // slide left over removed ones. Example: removing b from [a, b, c, d] sets index 1 to c and
    // index 2 to d, to ends at 3, the tail from 3 is cleared to leave [a, c, d], and 4 != 3
    // returns true.
    int from = 0;
    int to = 0;

    for (; from < list.size(); from++) {
      T element = list.get(from);
      if (!predicate.apply(element)) {
        if (from > to) {
          // A list that rejects set falls back to removal by index; since from > to here, at least
          // one element was already dropped, so true is returned.
          try {
            list.set(to, element);
          } catch (UnsupportedOperationException e) {
            removeMatchingSlow(list, predicate, to, from);
            return true;
          } catch (IllegalArgumentException e) {
            removeMatchingSlow(list, predicate, to, from);
            return true;
          }
        }
        to++;
      }
    }

    list.subList(to, list.size()).clear();
    return from != to;
  }

  private static <T> void removeMatchingSlow(
          List<T> list,
          ElementPredicate<? super T> predicate,
          int removeFrom,
          int start) {
    // Here we know:
    //   * there was at least one element that wasn't kept;
    //   * every element before index removeFrom should be kept;
    //   * we don't know about any of the elements from removeFrom onwards.
    // So we now retain elements which can possibly be retained outside the tail,
    // then discard the rest of the list tail.
    for (int i = list.size() - 1; i > start; i--) {
      // Walks down from the end so each remove leaves the indices still to be visited in place;
      // the element at start already failed the predicate and is kept.
      if (predicate.apply(list.get(i))) {
        list.remove(i);
      }
    }
    // Drops the gap from removeFrom up to start, which holds only removed elements or ones already
    // copied toward the front.
    for (int i = start - 1; i >= removeFrom; i--) {
      list.remove(i);
    }
  }

  static Object[] toArray(Iterable<?> iterable) {
    return toCollection(iterable).toArray();
  }
}
