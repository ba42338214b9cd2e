package unnamed;

public interface MvpView<T> {
}
