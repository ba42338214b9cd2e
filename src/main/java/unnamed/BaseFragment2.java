package unnamed;

public abstract class BaseFragment2<T, U> {
}
