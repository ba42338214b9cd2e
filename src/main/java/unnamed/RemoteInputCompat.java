package unnamed;

import android.app.RemoteInput;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;

/**
 * Describes a remote input and converts it into a platform {@link RemoteInput}.
 */
public final class RemoteInputCompat {

    private String resultKey;
    private CharSequence label;
    private CharSequence[] choices;
    private boolean allowFreeFormInput;
    private int editChoicesBeforeSending;
    private Bundle extras;
    private Set<String> allowedDataTypes;

    static RemoteInput toRemoteInput(RemoteInputCompat src) {
        return RemoteInputImpl.build(src);
    }

    static RemoteInput[] toRemoteInputs(RemoteInputCompat[] srcs) {
        if (srcs == null) {
            return null;
        }
        RemoteInput[] inputs = new RemoteInput[srcs.length];
        for (int i = 0; i < srcs.length; i++) {
            inputs[i] = toRemoteInput(srcs[i]);
        }
        return inputs;
    }

    /**
     * Returns the key under which the result of this input is stored.
     */
    public String getResultKey() {
        return resultKey;
    }

    /**
     * Returns the label shown to the user when collecting the input.
     */
    public CharSequence getLabel() {
        return label;
    }

    /**
     * Returns the permissible choices that the user can select as a response.
     */
    public CharSequence[] getChoices() {
        return choices;
    }

    /**
     * Returns whether the user can provide free-form input besides the options in
     * {@link #getChoices()}.
     */
    public boolean getAllowFreeFormInput() {
        return allowFreeFormInput;
    }

    /**
     * Returns the extras that are added to the built {@link RemoteInput}.
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Returns whether this input only receives data: no free form input, no choices and at
     * least one allowed data type.
     */
    public boolean isDataOnly() {
        return (!getAllowFreeFormInput()
                && (getChoices() == null || getChoices().length == 0)
                && getAllowedDataTypes2() != null
                && !getAllowedDataTypes2().isEmpty());
    }

    public Set<String> getAllowedDataTypes2() {
        return allowedDataTypes;
    }

    public int getEditChoicesBeforeSending2() {
        return editChoicesBeforeSending;
    }

    /**
     * Helper class for generating RemoteInput objects with type-specific options.
     */
    static class RemoteInputImpl {

        /**
         * Builds a RemoteInput from a RemoteInputCompat.
         */
        public static RemoteInput build(RemoteInputCompat src) {
            RemoteInput.Builder builder = new RemoteInput.Builder(src.getResultKey())
                    .setLabel(src.getLabel())
                    .setChoices(src.getChoices())
                    .setAllowFreeFormInput(src.getAllowFreeFormInput())
                    .addExtras(src.getExtras());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Set<String> allowedDataTypes = src.getAllowedDataTypes2();
                if (allowedDataTypes != null) {
                    for (String type : allowedDataTypes) {
                        DataResultsApi.setAllowDataType(builder, type, true);
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                EditChoicesApi.setEditChoicesBeforeSending(builder, src.getEditChoicesBeforeSending2());
            }
            return builder.build();
        }

        static void addResultsToIntent(Object object, Intent intent, Bundle results) {
            RemoteInput.addResultsToIntent((RemoteInput[]) object, intent, results);
        }

        static Bundle getResultsFromIntent(Intent intent) {
            return RemoteInput.getResultsFromIntent(intent);
        }
    }

    /**
     * Helper class for setting data results and getting allowed data types.
     */
    static class DataResultsApi {

        static Set<String> getAllowedDataTypes3(Object remoteInput) {
            return ((RemoteInput) remoteInput).getAllowedDataTypes();
        }

        static void addDataResultToIntent(RemoteInputCompat remoteInput, Intent intent,
                                          Map<String, Uri> dataMap) {
            RemoteInput.addDataResultToIntent(toRemoteInput(remoteInput), intent, dataMap);
        }

        static Map<String, Uri> getDataResultsFromIntent(Intent intent,
                                                         String remoteInputResultKey) {
            return RemoteInput.getDataResultsFromIntent(intent, remoteInputResultKey);
        }

        static RemoteInput.Builder setAllowDataType(RemoteInput.Builder builder,
                                                    String mimeType, boolean doAllow) {
            return builder.setAllowDataType(mimeType, doAllow);
        }
    }

    /**
     * Helper class for setting and getting edit choice behavior.
     */
    static class EditChoicesApi {

        static int getEditChoicesBeforeSending3(Object remoteInput) {
            return ((RemoteInput) remoteInput).getEditChoicesBeforeSending();
        }

        static RemoteInput.Builder setEditChoicesBeforeSending(RemoteInput.Builder builder,
                                                               int editChoicesBeforeSending) {
            return builder.setEditChoicesBeforeSending(editChoicesBeforeSending);
        }
    }
}
