/*
 * Holds a lazily created shared Settings2 with a level and an enabled flag taken from a Builder.
 * getInstance uses double-checked locking on the volatile instance field so only one instance is
 * created across threads.
 */
package unnamed;

public class Settings2
{
  private int level = 2;
  private boolean enabled;
  static volatile Settings2 instance;
  
  public int getLevel()
  {
    return level;
  }
  
  public ConfigNode getSettings()
  {
    return null;
  }
  
  Settings2(Builder paramBuilder)
  {
    this.enabled = paramBuilder.enabled;
    // level is the builder's only when enabled, otherwise 0, so the initializer 2 is always
    // overwritten. getInstance passes a fresh Builder whose enabled is false, so that instance has
    // level 0.
    if (this.enabled)
    {
      this.level = paramBuilder.level;
    }
    else
    {
      this.level = 0;
    }
    paramBuilder.getMdpData();
  }
  
  public static Settings2 getInstance()
  {
    if (instance == null) {
      synchronized (Settings2.class)
      {
        if (instance == null) {
          instance = new Settings2(new Builder());
        }
      }
    }
    return instance;
  }
  
  public static class Builder
  {
    private int level;
    private boolean enabled;

    private ConfigNode getMdpData()
    {
      return null;
    }
  }
}
