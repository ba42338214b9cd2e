/*
 * Holds one current item in static state for the whole process. getCurrent casts it to
 * AudioSession, so a current item of another type makes getCurrent throw ClassCastException;
 * isAudioSession checks the type first. setTracing does nothing.
 */
package unnamed;

public class SessionHolder {
    private static BaseGraphicsItem current = null;

    public static AudioSession getCurrent() {
        return null == current ? null : (AudioSession) current;
    }

    public static boolean isAudioSession(BaseGraphicsItem item) {
        return item instanceof AudioSession;
    }

    public static void setCurrent(BaseGraphicsItem item) {
        current = item;
    }

    public static void setTracing(boolean enabled) {
    }
}
