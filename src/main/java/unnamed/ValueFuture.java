/*
 * An AbstractFuture that can only be obtained through create and exposes set and setException as
 * public methods.
 */
package unnamed;

public final class ValueFuture<V> extends AbstractFuture<V> {
    private ValueFuture() {
    }

    public static <V> ValueFuture<V> create() {
        return new ValueFuture<>();
    }

    @Override
    public boolean set(V v) {
        return super.set(v);
    }

    @Override
    public boolean setException(Throwable th) {
        return super.setException(th);
    }
}
