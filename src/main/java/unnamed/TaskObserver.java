package unnamed;

public class TaskObserver<T> {
}
