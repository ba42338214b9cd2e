/*
 * Holds counters, indices and a Segment2 list. The constructor zeroes the two counts and starts an
 * empty list, and only those two counts have getters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class FrameStatistics {
  List<Segment2> frames;
  int frameCount;
  int sampleCount;
  int[] sizes = null;
  Segment2 currentFrame;

  public FrameStatistics() {
    sampleCount = 0;
    frameCount = 0;
    frames = new ArrayList<>();
  }

  public int getFrameCount() {
    return frameCount;
  }

  public int getSampleCount() {
    return sampleCount;
  }

  int timestamp;
  int startIndex;
  int endIndex;
  int lastIndex;
  boolean dirty;
  int bitrate;
  int rowCount;
  int columnCount;
  }
