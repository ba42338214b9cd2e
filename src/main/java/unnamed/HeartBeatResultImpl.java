/*
 * Immutable value pairing a user agent with a list of date strings, exposed through the NamedList
 * getters. equals accepts any NamedList and compares through getName and getValues, while hashCode
 * mixes the two hashes with the 1000003 multiplier.
 */
package unnamed;

import java.util.List;

final class HeartBeatResultImpl extends NamedList {

  private final String userAgent;
  private final List<String> usedDates;

  /**
   * userAgent is checked first, so when both are null the message names it. The list is kept as
   * passed, not copied.
   */
  HeartBeatResultImpl(String userAgent, List<String> usedDates) {
    if (userAgent == null) {
      throw new NullPointerException("Null userAgent");
    } else {
      this.userAgent = userAgent;
      if (usedDates == null) {
        throw new NullPointerException("Null usedDates");
      } else {
        this.usedDates = usedDates;
      }
    }
  }

  /**
   * Returns the list of used dates.
   */
  @Override
  public List<String> getValues() {
    return this.usedDates;
  }

  /**
   * Returns the user agent.
   */
  @Override
  public String getName() {
    return this.userAgent;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof NamedList) {
      NamedList other = (NamedList)o;
      return this.userAgent.equals(other.getName()) && this.usedDates.equals(other.getValues());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int userAgentHash = this.userAgent.hashCode();
    int usedDatesHash = this.usedDates.hashCode();
    // Evaluated as ((agent hash ^ 1000003) * 1000003) ^ dates hash, since * binds tighter than ^.
    return (userAgentHash ^ 1000003) * 1000003 ^ usedDatesHash;
  }

  @Override
  public String toString() {
    String agent = this.userAgent;
    String dates = this.usedDates.toString();
    // The 50 extra characters cover the 39 characters of fixed text around the two values.
    return (new StringBuilder(50 + String.valueOf(agent).length() + String.valueOf(dates).length())).append("HeartBeatResult{userAgent=").append(agent).append(", usedDates=").append(dates).append("}").toString();
  }
}
