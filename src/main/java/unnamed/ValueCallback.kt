package unnamed

public interface ValueCallback<T> {

  public fun accept(value: T)

}
