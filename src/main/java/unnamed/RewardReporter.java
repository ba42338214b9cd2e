package unnamed;

/**
 * Remembers the unlock the user asked for (the resolution code and where it came from) when the
 * reward dialog sends them to the purchase screen, until it is cleared.
 */
public final class RewardReporter {
    private static int recordCode;
    private static String rewardType;
    private static boolean pending;

    private RewardReporter() {
    }

    public static void report(int code, String type) {
        recordCode = code;
        rewardType = type;
        pending = true;
        LogUtils.logTagged("reward_subscribe", type + " " + code);
    }

    public static void clear() {
        pending = false;
        recordCode = 0;
        rewardType = null;
    }

    public static boolean isPending() {
        return pending;
    }

    public static int getRecordCode() {
        return recordCode;
    }

    public static String getRewardType() {
        return rewardType;
    }
}
