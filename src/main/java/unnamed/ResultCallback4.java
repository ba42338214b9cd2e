package unnamed;

/** Receives one result. */
public interface ResultCallback4<T> {
    void accept(T result);
}
