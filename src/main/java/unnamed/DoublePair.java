/*
 * Immutable pair of doubles whose toString joins both values between three fixed string pieces.
 */
package unnamed;

public final class DoublePair {
   public final double first;
   public final double second;

   public DoublePair(double first, double second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public String toString() {
      return StringDecoder2.a("", "") + this.first + StringDecoder2.a("", "") + this.second + StringDecoder2.a("", "");
   }
}
