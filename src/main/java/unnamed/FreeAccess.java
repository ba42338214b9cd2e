package unnamed;

/** Whether the remote config makes the paid tools free for everyone (off unless it says so). */
public final class FreeAccess {
    private FreeAccess() {
    }

    public static boolean isEnabled() {
        return ConfigParser.getInstance().getInt(StringDecoder2.decode("", ""), 0) == 1;
    }
}
