package unnamed;

public interface Result<T> {
}
