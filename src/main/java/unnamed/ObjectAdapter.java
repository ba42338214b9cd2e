package unnamed;

/** Formats an object of one type into log text. */
public interface ObjectAdapter<T> {
    String format(T data);
}
