/*
 * Holds three startup timestamps that never change, returned through StartupTime's c, b and d
 * accessors. equals accepts any StartupTime with the same three values, and hashCode mixes the
 * same three fields, so equal objects hash alike.
 */
package unnamed;

final class StartupTimeInfo extends StartupTime {
  private final long epochMillis;
  private final long elapsedRealtime;
  private final long uptimeMillis;

  StartupTimeInfo(long epochMillis, long elapsedRealtime, long uptimeMillis) {
    this.epochMillis = epochMillis;
    this.elapsedRealtime = elapsedRealtime;
    this.uptimeMillis = uptimeMillis;
  }

  @Override
  public long c() {
    return epochMillis;
  }

  @Override
  public long b() {
    return elapsedRealtime;
  }

  @Override
  public long d() {
    return uptimeMillis;
  }

  @Override
  public String toString() {
    return "StartupTime{"
        + "epochMillis="
        + epochMillis
        + ", "
        + "elapsedRealtime="
        + elapsedRealtime
        + ", "
        + "uptimeMillis="
        + uptimeMillis
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so another StartupTime subclass with equal values also
    // counts as equal.
    if (o instanceof StartupTime) {
      StartupTime that = (StartupTime) o;
      return (this.epochMillis == that.c())
          && (this.elapsedRealtime == that.b())
          && (this.uptimeMillis == that.d());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 and XORs in the long folded to an int
    // as high half XOR low half. For example, 0x100000002 folds to 1 ^ 2 = 3.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((epochMillis >>> 32) ^ epochMillis);
    h$ *= 1000003;
    h$ ^= (int) ((elapsedRealtime >>> 32) ^ elapsedRealtime);
    h$ *= 1000003;
    h$ ^= (int) ((uptimeMillis >>> 32) ^ uptimeMillis);
    return h$;
  }
}
