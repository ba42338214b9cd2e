package unnamed;

/** Formats one kind of value (a throwable, a thread, a stack trace) into log text. */
public interface Callback2<T> {
    String formatStackTrace(T data);
}
