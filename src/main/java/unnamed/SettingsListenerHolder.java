/*
 * Extends Lifecycle and nests a callback that receives one boolean value.
 */
package unnamed;

public interface SettingsListenerHolder extends Lifecycle {
    public interface BooleanListener {
        void onChanged(boolean val);
    }
}
