/*
 * Builds KeyValue components wrapped in TypeToken descriptors. A component is either a fixed key
 * and value, or one whose value is computed later from an Android Context that a resolver
 * supplies.
 */
package unnamed;

import android.content.Context;

public class ComponentFactory2
{

    public static TypeToken<?> createComponent(String key, String value)
    {
        return TypeToken.of(KeyValue.create(key, value), KeyValue.class);
    }

    /**
     * The value is not computed here: the factory lambda runs only when the resolver builds the
     * component, and the required Context dependency tells it that a Context must be available
     * first.
     */
    public static TypeToken<?> createContextComponent(final String key, final StringProvider<Context> stringProvider)
    {
        return TypeToken.builder(KeyValue.class)
                .dependsOn(Dependency.required(Context.class))
                .factory(resolver -> buildComponent(key, stringProvider, resolver))
                .build();
    }

    /**
     * Gets the Context from the resolver and passes it to the provider, whose string becomes the
     * value paired with the key.
     */
    private static KeyValue buildComponent(String key, StringProvider stringProvider, Resolver resolver)
    {
        Context context = resolver.get(Context.class);

        return KeyValue.create(key, stringProvider.provide(context));
    }

    public interface StringProvider<T>
    {
        String provide(T a);
    }

}
