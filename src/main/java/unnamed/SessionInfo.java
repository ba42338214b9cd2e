/*
 * Holds a retry count that starts at zero and a serial number taken from AppConfig.
 */
package unnamed;

public class SessionInfo {

    public SessionInfo() {
        userAgent = AppConfig.getInstance().getSerialNumber();
    }

    private int retryCount = 0;

    private String userAgent;
}
