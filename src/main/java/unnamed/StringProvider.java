/*
 * Supplies the String from Screen.getInstance() as a Provider, from one shared instance, passing
 * it through Objects2.requireNonNull.
 */
package unnamed;

public final class StringProvider implements Provider<String> {
   private static final class Holder {
      private static final StringProvider instance = new StringProvider();
   }

   public static StringProvider getInstance() {
      return StringProvider.Holder.instance;
   }

   public static String provideNonNullString() {
      // The message is given to requireNonNull for the case where Screen.getInstance() returns
      // null.
      return Objects2.requireNonNull(Screen.getInstance(), "Cannot return null from a non-@Nullable @Provides method");
   }

   @Override
   public String get() {
      return provideNonNullString();
   }
}
