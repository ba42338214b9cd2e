package unnamed;

/** The outcome of an AsyncResult's task: a value, or the exception it ended with. */
public class Result<T> {
    private final T value;
    private final Throwable exception;

    public Result(T value) {
        this.value = value;
        this.exception = null;
    }

    public Result(Throwable exception) {
        this.value = null;
        this.exception = exception;
    }

    public T getValue() {
        return value;
    }

    public Throwable getException() {
        return exception;
    }
}
