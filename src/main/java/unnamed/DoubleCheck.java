package unnamed;

/** A {@link InstanceProvider} implementation that memoizes the result of another {@link InstanceProvider}. */
public final class DoubleCheck<T> implements InstanceProvider<T> {

  private static final Object UNINITIALIZED = new Object();

  private volatile InstanceProvider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(InstanceProvider<T> provider) {
    this.provider = provider;
  }

  /** Returns a provider that caches the value from the given delegate provider. */
  public static <P extends InstanceProvider<T>, T> InstanceProvider<T> of(P delegate) {
    InstanceProvider<T> delegate2 = Objects2.requireNonNull(delegate);
    if (delegate2 instanceof DoubleCheck) {
      return delegate;
    }
    return new DoubleCheck<>(delegate);
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the given Provider
  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          instance = resolve(instance, result);

          // Null out the reference to the provider.
          provider = null;
        }
      }
    }
    return (T) result;
  }

  /**
   * Throws an unchecked exception if currentInstance is already initialized and is not the same
   * instance as newInstance.
   */
  public static Object resolve(Object currentInstance, Object newInstance) {
    if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + currentInstance
              + " & "
              + newInstance
              + ". "
              + "This is likely due to a circular dependency.");
    }
    return newInstance;
  }
}
