/*
 * Three yes/no gates, each given a Callback: start, update, end.
 */
package unnamed;

public interface TouchCallback {
   boolean canStart(Callback cb);

   boolean canUpdate(Callback cb);

    boolean canEnd(Callback cb);
}
