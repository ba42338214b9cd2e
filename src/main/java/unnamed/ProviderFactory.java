package unnamed;

/** Provider of the {@link Cache} instance. */
public final class ProviderFactory implements Provider<Cache> {

  /** Holder of the singleton factory. */
  private static final class InstanceHolder {
    private static final ProviderFactory INSTANCE = new ProviderFactory();
  }

  /**
   * Supplies the cache instance.
   *
   * @return the cache instance
   */
  @Override
  public Cache get() {
    return provideInstance();
  }

  /**
   * Returns the singleton factory.
   *
   * @return the singleton factory
   */
  public static ProviderFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static Cache provideInstance() {
    return Objects2.checkNotNull(
        CacheModule.provideCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
