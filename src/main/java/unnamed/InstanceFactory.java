/*
 * Builds a new DiskCache3 on each get by reading a Context, a name and an int from three providers
 * in that order and passing them to the constructor. create wraps the providers, and newInstance
 * builds directly from values already at hand.
 */
package unnamed;

import android.content.Context;

public final class InstanceFactory implements Provider<DiskCache3> {
  private final InstanceProvider<Context> contextProvider;
  private final InstanceProvider<String> nameProvider;
  private final InstanceProvider<Integer> intProvider;

  public InstanceFactory(
      InstanceProvider<Context> contextProvider,
      InstanceProvider<String> nameProvider,
      InstanceProvider<Integer> intProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.intProvider = intProvider;
  }

  @Override
  public DiskCache3 get() {
    // Unboxing the Integer from intProvider throws if it supplies null.
    return newInstance(contextProvider.get(), nameProvider.get(), intProvider.get());
  }

  public static InstanceFactory create(
      InstanceProvider<Context> contextProvider,
      InstanceProvider<String> nameProvider,
      InstanceProvider<Integer> intProvider) {
    return new InstanceFactory(contextProvider, nameProvider, intProvider);
  }

  public static DiskCache3 newInstance(Context context, String name, int intValue) {
    return new DiskCache3(context, name, intValue);
  }
}
