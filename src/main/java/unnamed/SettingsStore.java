/*
 * Reads and writes single settings in an MMKV store fetched from MmkvProvider.getMmkv on every
 * call; the class keeps no state besides its key strings. Most keys are decoded once into static
 * fields, some are decoded inline on each call, and a few are plain literals. From
 * clearPendingMessage through getFlagI, each method first checks for a null store. On a null store
 * it does nothing or returns the same default it uses for a missing key. Several keys are shared
 * by more than one method, so a write through one method shows up through another.
 */
package unnamed;

import android.content.Context;

public class SettingsStore {

    /**
     * Each of these key strings is decoded once during static initialization, so every method
     * naming one of these fields uses the same key for the life of the class.
     */
    public static final String versionKey = StringDecoder2.decode("", "");
    public static final String retryCountKey = StringDecoder2.decode("", "");
    public static final String sessionTimeKey = StringDecoder2.decode("", "");
    public static final String cachedPathKey = StringDecoder2.decode("", "");
    public static final String slotEKey = StringDecoder2.decode("", "");
    public static final String deviceIdKey = StringDecoder2.decode("", "");
    public static final String tokenKey = StringDecoder2.decode("", "");
    public static final String regionKey = StringDecoder2.decode("", "");
    public static final String enabledKeyI = StringDecoder2.decode("", "");
    public static final String nameKey = StringDecoder2.decode("", "");
    public static final String localeKey = StringDecoder2.decode("", "");
    public static final String sizeKey = StringDecoder2.decode("", "");
    public static final String pendingPayloadKey = StringDecoder2.decode("", "");

    public static final String enabledKeyN = StringDecoder2.decode("", "");
    public static final String optionFlagKey = StringDecoder2.decode("", "");
    public static final String userKey = StringDecoder2.decode("", "");

    public static final String flagQKey = StringDecoder2.decode("", "");
    public static final String flagRKey = StringDecoder2.decode("", "");
    public static final String timestampKey = StringDecoder2.decode("", "");
    public static final String retryLimitKey = StringDecoder2.decode("", "");

    /**
     * The five status keys are written together by saveStatusRecord; clearStatusRecord removes
     * them along with the counter, duration and slot keys that follow.
     */
    public static final String statusTimeUKey = StringDecoder2.decode("", "");
    public static final String statusTimeVKey = StringDecoder2.decode("", "");
    public static final String statusTimeWKey = StringDecoder2.decode("", "");
    public static final String statusCodeKey = StringDecoder2.decode("", "");
    public static final String statusTextKey = StringDecoder2.decode("", "");
    public static final String counterZKey = StringDecoder2.decode("", "");
    public static final String durationKey = StringDecoder2.decode("", "");
    public static final String slotBKey = StringDecoder2.decode("", "");

    /**
     * Removes the serialized payload that setPendingPayload writes, so a later getPendingPayload
     * finds the key missing.
     */
    public static void clearPendingMessage(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).removeValueForKey(pendingPayloadKey);
    }

    /**
     * Removes the key that getStringD reads, which then returns null.
     */
    public static void clearCachedPath(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).removeValueForKey(cachedPathKey);
    }

    /**
     * Removes retryCountKey, the same key that setIntB writes and getIntB reads; after this
     * getIntB returns -100.
     */
    public static void clearFlagB(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).removeValueForKey(retryCountKey);
    }

    /**
     * Removes slotEKey, the key shared with setIntE and getIntE; after this getIntE returns -100.
     */
    public static void clearRetryCount(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).removeValueForKey(slotEKey);
    }

    /**
     * Written under retryLimitKey and read back by getRetryState, which returns -100 when nothing
     * has been written.
     */
    public static void setRetryLimit(Context context, int value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(retryLimitKey, value);
    }

    /**
     * Paired with getTimestamp; once a value is written, getTimestamp stops falling back to the
     * current time.
     */
    public static void setTimestamp(Context context, long value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(timestampKey, value);
    }

    public static void setOptionFlag(Context context, boolean value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(optionFlagKey, value);
    }

    /**
     * This key, like the other inline decode calls, is decoded on each call instead of being held
     * in a field, so no other method refers to it by field name.
     */
    public static void setLegacyCount(Context context, int value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(StringDecoder2.decode("", ""), value);
    }

    public static void setLegacyFlag(Context context, boolean value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(StringDecoder2.decode("", ""), value);
    }

    public static void setEnabledN(Context context, boolean value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(enabledKeyN, value);
    }

    public static void setCounterK(Context context, int value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(StringDecoder2.decode("", ""), value);
    }

    public static void setCounterL(Context context, int value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(StringDecoder2.decode("", ""), value);
    }

    public static void setFlagR(Context context, boolean value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(flagRKey, value);
    }

    public static void setSlotB(Context context, int value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(slotBKey, value);
    }

    public static void setDurationA(Context context, long value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(durationKey, value);
    }

    /**
     * Stores the config in the string form that ExportConfig.serialize produces; getPendingPayload
     * turns it back with ExportConfig.deserialize.
     */
    public static void setPendingPayload(Context context, ExportConfig config) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(pendingPayloadKey, ExportConfig.serialize(context, config));
    }

    /**
     * The record is written one key at a time with separate encode calls, and no single write
     * covers all five values. getStatusTimeU, getStatusTimeV, getStatusTimeW, getStatusCode and
     * getStatusText each read one value back.
     */
    public static void saveStatusRecord(Context context, long timeMillis, long elapsedMillis, long wallClockMillis, int statusCode, String message) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(statusTimeUKey, timeMillis);
        MmkvProvider.getMmkv(context).encode(statusTimeVKey, elapsedMillis);
        MmkvProvider.getMmkv(context).encode(statusTimeWKey, wallClockMillis);
        MmkvProvider.getMmkv(context).encode(statusCodeKey, statusCode);
        // A null message is stored as an empty string, so getStatusText returns "" both for a null
        // message and when no record was ever saved.
        MmkvProvider.getMmkv(context).encode(statusTextKey, message == null ? "" : message);
    }

    public static void setFlagQ(Context context, boolean value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(flagQKey, value);
    }

    public static void setFlagI(Context context, boolean value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(enabledKeyI, value);
    }

    public static void setLongC(Context context, long value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(sessionTimeKey, value);
    }

    public static void setIntB(Context context, int value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(retryCountKey, value);
    }

    public static void setIntE(Context context, int value) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(slotEKey, value);
    }

    /**
     * Removes the five keys that saveStatusRecord writes, plus counterZKey, durationKey and
     * slotBKey, so getIntZ, getDurationA and getSlotB all return 0 afterwards.
     */
    public static void clearStatusRecord(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).removeValueForKey(statusTimeUKey);
        MmkvProvider.getMmkv(context).removeValueForKey(statusTimeVKey);
        MmkvProvider.getMmkv(context).removeValueForKey(statusTimeWKey);
        MmkvProvider.getMmkv(context).removeValueForKey(statusCodeKey);
        MmkvProvider.getMmkv(context).removeValueForKey(statusTextKey);
        MmkvProvider.getMmkv(context).removeValueForKey(counterZKey);
        MmkvProvider.getMmkv(context).removeValueForKey(durationKey);
        MmkvProvider.getMmkv(context).removeValueForKey(slotBKey);
    }

    /**
     * A null store and a missing key both give -100, so the result alone cannot tell them apart.
     */
    public static int getRetryState(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return -100;
        return MmkvProvider.getMmkv(context).getInt(retryLimitKey, -100);
    }

    /**
     * The default is taken from the clock at call time, so with no stored value the result changes
     * from call to call and looks like a fresh timestamp, not a missing one.
     */
    public static long getTimestamp(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return System.currentTimeMillis();
        return MmkvProvider.getMmkv(context).getLong(timestampKey, System.currentTimeMillis());
    }

    public static int getCounterD(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 0;
        return MmkvProvider.getMmkv(context).getInt(StringDecoder2.decode("", ""), 0);
    }

    /**
     * Returns 16 both when the store is null and when the key is missing.
     */
    public static int getLimitE(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 16;
        return MmkvProvider.getMmkv(context).getInt(StringDecoder2.decode("", ""), 16);
    }

    /**
     * As in getLimitE, one default, here 512, covers both a null store and a missing key.
     */
    public static int getCapacity(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 512;
        return MmkvProvider.getMmkv(context).getInt(StringDecoder2.decode("", ""), 512);
    }

    /**
     * Returns "" when the key is absent, whereas getStringD returns null, so callers of the two
     * must handle an empty result differently.
     */
    public static String getStringG(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return "";
        return MmkvProvider.getMmkv(context).getString(StringDecoder2.decode("", ""), "");
    }

    public static int getIntZ(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 0;
        return MmkvProvider.getMmkv(context).getInt(counterZKey, 0);
    }

    public static int getSlotB(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 0;
        return MmkvProvider.getMmkv(context).getInt(slotBKey, 0);
    }

    public static long getDurationA(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 0L;
        return MmkvProvider.getMmkv(context).getLong(durationKey, 0L);
    }

    public static String getStatusText(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return "";
        return MmkvProvider.getMmkv(context).getString(statusTextKey, "");
    }

    public static int getStatusCode(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 0;
        return MmkvProvider.getMmkv(context).getInt(statusCodeKey, 0);
    }

    /**
     * Returns null without calling deserialize when the store is null; otherwise deserialize is
     * given null when the key is missing.
     */
    public static ExportConfig getPendingPayload(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return null;
        return ExportConfig.deserialize(context, MmkvProvider.getMmkv(context).getString(pendingPayloadKey, null));
    }

    public static long getStatusTimeU(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 0L;
        return MmkvProvider.getMmkv(context).getLong(statusTimeUKey, 0L);
    }

    public static long getStatusTimeV(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 0L;
        return MmkvProvider.getMmkv(context).getLong(statusTimeVKey, 0L);
    }

    public static long getStatusTimeW(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return 0L;
        return MmkvProvider.getMmkv(context).getLong(statusTimeWKey, 0L);
    }

    /**
     * Unlike getStringG and getStatusText, this returns null rather than "" for both a null store
     * and a missing key.
     */
    public static String getStringD(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return null;
        return MmkvProvider.getMmkv(context).getString(cachedPathKey, null);
    }

    /**
     * -100 comes back for a null store, for a key never written, and after clearFlagB has removed
     * the key.
     */
    public static int getIntB(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return -100;
        return MmkvProvider.getMmkv(context).getInt(retryCountKey, -100);
    }

    public static int getIntE(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return -100;
        return MmkvProvider.getMmkv(context).getInt(slotEKey, -100);
    }

    /**
     * Reads the current value with 0 as the default and writes back that value plus one, so the
     * first call on a missing key stores 1; the read and the write are two separate store calls.
     */
    public static void incrementCounter(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return;
        MmkvProvider.getMmkv(context).encode(counterZKey, MmkvProvider.getMmkv(context).getInt(counterZKey, 0) + 1);
    }

    public static boolean getFlagU(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return false;
        return MmkvProvider.getMmkv(context).getBoolean(StringDecoder2.decode("", ""), false);
    }

    public static boolean getFlagN(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return false;
        return MmkvProvider.getMmkv(context).getBoolean(enabledKeyN, false);
    }

    /**
     * Defaults to true, unlike most boolean getters here, so an option that was never set reads as
     * true.
     */
    public static boolean getFlagO(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return true;
        return MmkvProvider.getMmkv(context).getBoolean(optionFlagKey, true);
    }

    public static boolean getFlagR(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return false;
        return MmkvProvider.getMmkv(context).getBoolean(flagRKey, false);
    }

    public static boolean getFlagQ(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return false;
        return MmkvProvider.getMmkv(context).getBoolean(flagQKey, false);
    }

    /**
     * Also defaults to true; setFlagI writes the same enabledKeyI key.
     */
    public static boolean getFlagI(Context context) {
        if (MmkvProvider.getMmkv(context) == null) return true;
        return MmkvProvider.getMmkv(context).getBoolean(enabledKeyI, true);
    }


    // ---- the export service's process id (own key), written by BaseMessengerService ----
    private static final String servicePidKey = "service_pid";

    /**
     * Writes the same servicePidKey as setLastPid, so getLastPid returns whatever either setter
     * stored last. This method and every method after it call the store without a null check, so
     * they need MmkvProvider to return a store.
     */
    public static void setProcessId(Context context, int pid) {
        MmkvProvider.getMmkv(context).encode(servicePidKey, pid);
    }

    /**
     * Returns -100 when no pid has been stored.
     */
    public static int getLastPid(Context context) {
        return MmkvProvider.getMmkv(context).getInt(servicePidKey, -100);
    }

    public static void setLastPid(Context context, int pid) {
        MmkvProvider.getMmkv(context).encode(servicePidKey, pid);
    }

    // Nothing in the app sets these two: the editor runs in compatibility mode only when they are.
    public static boolean isCompatibilityFlagSet(Context context) {
        // These flags and record_option use literal keys, not decoded ones; their defaults of
        // false or 0 apply only to a missing key, because there is no null-store check.
        return MmkvProvider.getMmkv(context).getBoolean("compatibility_flag", false);
    }

    public static boolean isFallbackFlagSet(Context context) {
        return MmkvProvider.getMmkv(context).getBoolean("fallback_flag", false);
    }

    /** The record option reported with the result screen's event (0 when none was kept). */
    public static long getRecordOption(Context context) {
        return MmkvProvider.getMmkv(context).getLong("record_option", 0L);
    }

    /** The player's clip list kept by VideoPlayerPresenter3.onSaveInstanceState (same store and key). */
    public static String getSegmentsJson(Context context) {
        // Reads through MmkvProvider.getStore instead of getMmkv, with a key decoded on each call,
        // and returns "" when the key is missing.
        return MmkvProvider.getStore(context).getString(StringDecoder2.decode("", ""), "");
    }
}
