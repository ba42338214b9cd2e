/*
 * Snapshot of values read from AppPreferences and SettingsStore at construction, with helpers that
 * query them and clear two preferences.
 */
package unnamed;

import android.content.Context;

public class StartupState {
  public ExportConfig settings;
  public long availableBytes;
  public int networkType;
  public int activeCount;
  private boolean enabled;

  /**
   * If any read throws, the Throwable is printed, fields not yet read keep their defaults (null,
   * 0, false) and notify is left unchanged.
   */
  public StartupState(Context context) {
    try {
      settings = AppPreferences.getProfile(context);
      availableBytes = AppPreferences.getSyncTime(context);
      networkType = AppPreferences.getSortOrderValue(context);
      activeCount = SettingsStore.getIntB(context);
      enabled = AppPreferences.isAnalyticsOn(context);
      AppPreferences.setNotify(context, false);
    } catch(Throwable t) {
      t.printStackTrace();
    }
  }

  public boolean isEnabled() { return enabled; }
  /**
   * Zero and negative values both count as inactive.
   */
  public boolean hasActive() { return activeCount > 0 || networkType > 0; }

  public void reset(Context context) {
    AppPreferences.setLastSyncId(context, null);
    AppPreferences.setNotify(context, false);
  }
}
