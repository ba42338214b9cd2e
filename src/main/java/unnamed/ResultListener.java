/*
 * Callback contract whose implementers supply an optional title and a label for an item and media
 * period, and accept an optional nested DialogCallback. They also receive item-selection, start,
 * stop and refresh events, each stamped with an EventTime.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultListener {
    @Nullable
    String getTitle();

    /**
     * Every method takes an EventTime and a non-null message, plus a toggle flag or a chosen value
     * where needed.
     */
    interface DialogCallback {
        void onError(@NonNull EventListenerSet.EventTime eventTime, @NonNull String errorMessage);

        void onConfirm(@NonNull EventListenerSet.EventTime eventTime, @NonNull String message);

        void onToggle(@NonNull EventListenerSet.EventTime eventTime, @NonNull String message, boolean enabled);

        void onChoose(@NonNull EventListenerSet.EventTime eventTime, @NonNull String value, @NonNull String message);
    }

    void setCallback(@Nullable DialogCallback callback);

    @Nullable
    String resolveLabel(@NonNull ItemInfo sourceInfo, @Nullable MediaSource2.MediaPeriodId mediaPeriodId);

    void onItemSelected(@NonNull EventListenerSet.EventTime eventTime, int index);

    void onStart(@NonNull EventListenerSet.EventTime eventTime);

    void onStop(@NonNull EventListenerSet.EventTime eventTime);

    void onRefresh(@NonNull EventListenerSet.EventTime eventTime);
}
