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
    String stateName = Strings.get("", "");
    try {
      int state = (Integer) Reflection.getField(FutureTask.class, Strings.get("", "")).get(task);
      switch (state) {
        case 0:
          stateName = Strings.get("", "");
          break;
        case 1:
          stateName = Strings.get("", "");
          break;
        case 2:
          stateName = Strings.get("", "");
          break;
        case 3:
          stateName = Strings.get("", "");
          break;
        case 4:
          stateName = Strings.get("", "");
          break;
        case 5:
          stateName = Strings.get("", "");
          break;
        case 6:
          stateName = Strings.get("", "");
          break;
        default:
          stateName = Strings.get("", "");
          break;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return stateName;
  }

}
