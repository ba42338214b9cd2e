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
      return YP0.a("", "") + this.first + YP0.a("", "") + this.second + YP0.a("", "");
   }
}
