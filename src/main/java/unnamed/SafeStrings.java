package unnamed;

public final class SafeStrings {

    public static String getSafeString() {
        String safeString = null;
        try {
            safeString = OptionalComponent.instance.toString();
        } catch (NoClassDefFoundError e) {
            // The class may be missing at runtime
        }
        return safeString;
    }
}
