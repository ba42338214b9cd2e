/*
 * Install sources, each with a numeric code that toString prints instead of the constant name.
 */
package unnamed;

public enum InstallSource {
    DEVELOPER(1),
    USER_SIDELOAD(2),
    TEST_DISTRIBUTION(3),
    APP_STORE(4);

    private final int code;

    InstallSource(int code) {
        this.code = code;
    }

    public static InstallSource fromInstallerName(String installerPackageName) {
        // Any non-null installer name maps to APP_STORE; only null maps to DEVELOPER.
        if (installerPackageName != null) {
            return InstallSource.APP_STORE;
        }
        return InstallSource.DEVELOPER;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return Integer.toString(code);
    }
}
