/*
 * Matches the system's recent process exits against locally stored session records and sends one
 * event for each matched session. The newest exit timestamp already handled is kept in MMKV as a
 * watermark, so later calls skip exits at or before it. Stored records that were reported, or that
 * carry a detail, are then removed. All work is wrapped in a catch of Throwable, so any failure
 * ends the call without effect on the caller.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ExitReasonReporter {
    private static final String PROCESS_SUFFIX = StringDecoder2.decode("", "");
    private static final String LAST_EXIT_KEY = StringDecoder2.decode("", "");

    public static void reportExitReasons(Context context) {
        try {
            // ApplicationExitInfo exists only from API 30 (R), so older devices return at once.
            if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }
            List<RecentRecordStore.Record> records = RecentRecordStore.getRecords(context);
            if (records.isEmpty()) {
                return;
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ActivityManager.class);
            if (activityManager == null) {
                return;
            }
            // A pid of 0 asks for exits of any process in the package, limited to 16 entries.
            List<ApplicationExitInfo> exitInfos =
                    activityManager.getHistoricalProcessExitReasons(context.getPackageName(), 0, 16);

            String mainPkg = context.getPackageName();
            // Only exits whose process name is the package name followed by the suffix are
            // considered.
            String processAlias = mainPkg + PROCESS_SUFFIX;

            MMKV mmkv = MmkvProvider.get(context);
            // Without MMKV the watermark starts at 0, so every matching exit counts as new, but
            // nothing is saved for the next call.
            long highestReported = mmkv == null ? 0L : mmkv.getLong(LAST_EXIT_KEY, 0);
            long maxReported = highestReported;
            Set<String> reportedSessions = new HashSet<>();

            for (ApplicationExitInfo exit : exitInfos) {
                if (!processAlias.equals(exit.getProcessName())) {
                    continue;
                }
                long exitTs = exit.getTimestamp();
                // An exit at or below the watermark was handled by an earlier call.
                if (exitTs <= highestReported) {
                    continue;
                }
                // The watermark advances even for exits that match no session or a session already
                // reported, so those exits are not revisited either.
                if (exitTs > maxReported) {
                    maxReported = exitTs;
                }
                RecentRecordStore.Record session = findSession(records, exitTs);
                // Set.add returns false for a title already present, so each session is reported
                // at most once per call even when several exits fall inside it.
                if (session == null || !reportedSessions.add(session.title)) {
                    continue;
                }

                // The event carries the reason label, status, importance, the time from session
                // start to exit, the session title, and 1 or 0 for whether the session has a
                // detail.
                EventBundleBuilder.create()
                        .putNonEmptyString(StringDecoder2.decode("", ""),
                                describeExitReason(exit.getReason()))
                        .putLong(StringDecoder2.decode("", ""), exit.getStatus())
                        .putLong(StringDecoder2.decode("", ""), exit.getImportance())
                        .putMinLong(StringDecoder2.decode("", ""), exitTs - session.time)
                        .putNonEmptyString(StringDecoder2.decode("", ""), session.title)
                        .putLong(StringDecoder2.decode("", ""), session.detail != null ? 1L : 0L)
                        .send(StringDecoder2.decode("", ""));
            }

            // The watermark is written only when it moved forward.
            if (mmkv != null && maxReported > highestReported) {
                mmkv.encode(LAST_EXIT_KEY, maxReported);
            }
            // A record with no detail that was not reported is kept, so an exit seen on a later
            // call can still match it.
            for (RecentRecordStore.Record record : records) {
                if (record.detail == null && !reportedSessions.contains(record.title)) {
                    continue;
                }
                RecentRecordStore.remove(context, record.title);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the record whose window contains exitTs, picking the one with the latest start when
     * windows overlap, or null when none does. The window ends at updated when that is positive;
     * otherwise it ends 6 hours (21,600,000) after time. For example, time 1,000,000 with updated
     * 0 gives an end of 22,600,000, so an exit at 5,000,000 matches.
     */
    private static RecentRecordStore.Record findSession(List<RecentRecordStore.Record> records, long exitTs) {
        RecentRecordStore.Record matched = null;
        for (RecentRecordStore.Record record : records) {
            long end = record.updated > 0 ? record.updated : record.time + 6L * 3600_000;
            if (exitTs >= record.time && exitTs <= end
                    && (matched == null || record.time > matched.time)) {
                matched = record;
            }
        }
        return matched;
    }

    /**
     * Maps each listed ApplicationExitInfo reason constant to its own label.
     */
    private static String describeExitReason(int reason) {
        switch (reason) {
            case ApplicationExitInfo.REASON_UNKNOWN:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_EXIT_SELF:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_SIGNALED:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_CRASH:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_ANR:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_USER_STOPPED:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_OTHER:
                return StringDecoder2.decode("", "");
            case ApplicationExitInfo.REASON_FREEZER:
                return StringDecoder2.decode("", "");
            default:
                // Codes not listed get a generic label with the numeric code appended.
                return StringDecoder2.decode("", "") + reason;
        }
    }
}
