/*
 * Specializes Callback2 to Thread without adding members.
 */
package unnamed;

public interface ThreadListener extends Callback2<Thread> {
}
