/*
 * Shortens a stack trace by collapsing back-to-back repeats of the same run of frames, so that at
 * most a set number of copies remain. collapseRepeats scans the frames and remembers where each
 * one was last seen. It uses matchesAt to test whether the run since then repeats right away.
 * trimStackTrace keeps the original array unless the result is shorter.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Trims stack trace elements that repeat too many times. */
public class StackTraceTrimmer implements StackTraceFilter {
  private final int maxRepeatCount;

  public StackTraceTrimmer(int maxRepeatCount) {
    this.maxRepeatCount = maxRepeatCount;
  }

  /**
   * True when the run array[start..offset) is followed by an identical run starting at offset.
   * False if that second copy would pass the array's end.
   */
  private static boolean matchesAt(StackTraceElement[] array, int start, int offset) {
    int regionSize = offset - start;

    if (offset + regionSize > array.length) {
      return false;
    }

    for (int i = 0; i < regionSize; i++) {
      if (!array[start + i].equals(array[offset + i])) {
        return false;
      }
    }

    return true;
  }

  private static StackTraceElement[] collapseRepeats(StackTraceElement[] array, int repetitionLimit) {
    Map<StackTraceElement, Integer> lastOccurrence = new HashMap<>();

    StackTraceElement[] buffer = new StackTraceElement[array.length];
    int outputIndex = 0;
    int repeatCount = 1;

    // Example with limit 2 and frames A B A B A B: A at 2 matches the run A B from 0, so A B is
    // copied a second time and the scan jumps to 4. A at 4 matches again, but the count is already
    // 2, so it is dropped, leaving A B A B.
    for (int i = 0; i < array.length; i++) {
      StackTraceElement element = array[i];
      Integer previous = lastOccurrence.get(element);

      // Check if we're currently repeating.
      if (previous != null && matchesAt(array, previous, i)) {
        int repeatLength = i - previous;

        // Repeat size limit has not been hit.
        if (repeatCount < repetitionLimit) {
          System.arraycopy(array, i, buffer, outputIndex, repeatLength);
          outputIndex += repeatLength;
          repeatCount++;
        }

        lastOccurrence.put(element, i);

        // Continue scanning from the last repeated position.
        i += repeatLength - 1;
      } else {
        // Copy non-repeated elements to buffer.
        buffer[outputIndex++] = array[i];
        // Any non-repeating frame resets the count, so each separate repeat group gets its own
        // limit.
        repeatCount = 1;

        lastOccurrence.put(element, i);
      }
    }

    StackTraceElement[] trimmed = new StackTraceElement[outputIndex];
    System.arraycopy(buffer, 0, trimmed, 0, outputIndex);
    return trimmed;
  }

  @Override
  public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTraceElements) {
    StackTraceElement[] svt = collapseRepeats(stackTraceElements, maxRepeatCount);
    return svt.length < stackTraceElements.length ? svt : stackTraceElements;
  }
}
