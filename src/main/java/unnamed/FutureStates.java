package unnamed;

import java.util.concurrent.FutureTask;

/**
 * Reads an internal field of a {@link FutureTask} by reflection.
 */
class FutureStates {

  /**
   * Maps the reflected int field of the task to a name; keeps the default name on failure.
   */
  public static String getStateName(FutureTask<?> task) {
    String stateName = StringDecoder2.get("", "");
    try {
      int state = (Integer) Reflection.getField(FutureTask.class, StringDecoder2.get("", "")).get(task);
      switch (state) {
        case 0:
          stateName = StringDecoder2.get("", "");
          break;
        case 1:
          stateName = StringDecoder2.get("", "");
          break;
        case 2:
          stateName = StringDecoder2.get("", "");
          break;
        case 3:
          stateName = StringDecoder2.get("", "");
          break;
        case 4:
          stateName = StringDecoder2.get("", "");
          break;
        case 5:
          stateName = StringDecoder2.get("", "");
          break;
        case 6:
          stateName = StringDecoder2.get("", "");
          break;
        default:
          stateName = StringDecoder2.get("", "");
          break;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return stateName;
  }

}
