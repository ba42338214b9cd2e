package unnamed;

/** The latest value of something that changes, posted from any thread. */
public class ValueStream<T> {
    private volatile T value;

    public void post(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
