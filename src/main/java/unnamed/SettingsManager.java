/*
 * Single shared settings object, created through a holder class that the JVM initializes on first
 * access. loadSettings reads a stored boolean, defaulting to true, into enabled; until it is
 * called, enabled is false.
 */
package unnamed;

public class SettingsManager {

    private boolean enabled;


    public static SettingsManager getInstance() {
        return Holder.getInstance();
    }

    public void loadSettings() {
        enabled = PrefsHelper2.getBooleanFrom(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), true);
    }



    private SettingsManager() {
    }

    public static class Holder {
        private static final SettingsManager instance = new SettingsManager();

        static SettingsManager getInstance() {
            return instance;
        }
    }
}
