/*
 * Reports completion and answers whether completion has already happened.
 */
package unnamed;

public interface Callback {

  void onComplete();

  boolean isComplete();
}
