/*
 * An Organization.Identity whose equality and hash depend only on clsId. It can equal any other
 * Identity implementation that reports the same clsId.
 */
package unnamed;

final class OrganizationImpl extends Organization.Identity {

  private String clsId;

  @Override
  public String getClsId() {
    return clsId;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof Organization.Identity) {
      Organization.Identity that = (Organization.Identity) obj;
      // Compares against that.getClsId(), so the other object's class does not matter.
      return this.clsId.equals(that.getClsId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // XORs a fixed constant with the clsId hash, so equal clsId values give equal hashes.
    return  0xf4243
      ^ clsId.hashCode();
  }

  @Override
  public String toString() {
    return "Organization{clsId=" + clsId + "}";
  }
}
