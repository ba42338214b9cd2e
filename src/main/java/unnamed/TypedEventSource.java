/*
 * Self-referential generic interface declaring listen, which takes an event class and a predicate
 * and returns T.
 */
package unnamed;

public interface TypedEventSource<T extends TypedEventSource<T>> {

    <U> T listen(Class<U> eventType, Predicate<? super U> predicate);

}
