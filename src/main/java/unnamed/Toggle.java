/*
 * Holds a boolean that is fixed at construction and exposes it read-only.
 */
package unnamed;

public class Toggle {

  private boolean enabled;

  public Toggle(boolean value) {
    this.enabled = value;
  }

  public boolean getEnabled() {
    return enabled;
  }
}
