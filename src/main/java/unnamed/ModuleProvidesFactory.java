/*
 * Provider that builds a CacheClient from the Cache returned by an InstanceProvider, via
 * CacheModule.provideCacheClient. The result goes through Objects2.checkNotNull with a message
 * saying null is not allowed. Each get() asks the provider again and builds again; nothing is
 * cached here.
 */
package unnamed;

public final class ModuleProvidesFactory implements Provider<CacheClient> {
  private final InstanceProvider<Cache> provider;

  public ModuleProvidesFactory(InstanceProvider<Cache> provider) {
    this.provider = provider;
  }

  @Override
  public CacheClient get() {
    return provideValue(provider.get());
  }

  public static CacheClient provideValue(Cache cache) {
    return Objects2.checkNotNull(
        CacheModule.provideCacheClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ModuleProvidesFactory create(InstanceProvider<Cache> provider) {
    return new ModuleProvidesFactory(provider);
  }
}
