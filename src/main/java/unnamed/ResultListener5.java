/*
 * Callback with one method that receives a result object when it is delivered.
 */
package unnamed;

public interface ResultListener5 {
  void onResult(androidx.appcompat.widget.cameraview.e result);
}
