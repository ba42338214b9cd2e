/*
 * Callback with success and failure outcomes, each given a Listener3; failure also gets the error.
 */
package unnamed;

public interface ResultCallback3 {
   void onSuccess(Listener3 listener);

   void onFailure(Listener3 listener, Throwable error);
}
