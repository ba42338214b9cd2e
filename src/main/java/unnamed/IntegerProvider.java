/*
 * Provider singleton whose get returns Screen.getIntValue boxed. The holder class creates the
 * instance on first getInstance.
 */
package unnamed;

public final class IntegerProvider implements Provider<Integer> {
   public static IntegerProvider getInstance() {
      return IntegerProvider.InstanceHolder.INSTANCE;
   }

   public static int getValue() {
      return Screen.getIntValue();
   }

   @Override
   public Integer get() {
      return getValue();
   }

   private static final class InstanceHolder {
      private static final IntegerProvider INSTANCE = new IntegerProvider();
   }
}
