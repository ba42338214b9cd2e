package unnamed;

import java.util.Objects;

public final class DeviceInfo {
    
    public static final DeviceInfo DEFAULT = new DeviceInfoBuilder(0).build();

    private static final String KEY_TYPE = BundleKeys.keyOf(0);
    private static final String KEY_MIN_VOLUME = BundleKeys.keyOf(1);
    private static final String KEY_MAX_VOLUME = BundleKeys.keyOf(2);
    private static final String KEY_DEVICE_ID = BundleKeys.keyOf(3);

    public final int type;

    public final int minVolume;

    public final int maxVolume;

    public final String deviceId;

    private DeviceInfo(DeviceInfoBuilder builder) {
        type = builder.type;
        minVolume = builder.minVolume;
        maxVolume = builder.maxVolume;
        deviceId = builder.deviceId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo deviceInfo = (DeviceInfo) other;
        return type == deviceInfo.type
                && minVolume == deviceInfo.minVolume
                && maxVolume == deviceInfo.maxVolume
                && Objects.equals(deviceId, deviceInfo.deviceId);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + type;
        result = 31 * result + minVolume;
        result = 31 * result + maxVolume;
        result = 31 * result + (deviceId == null ? 0 : deviceId.hashCode());
        return result;
    }

    /**
     * A builder for {@link DeviceInfo} instances.
     */
    public static final class DeviceInfoBuilder {

        private final int type;
        private int minVolume;
        private int maxVolume;
        private String deviceId;

        /**
         * Creates a new builder.
         */
        public DeviceInfoBuilder(int type) {
            this.type = type;
        }

        /**
         * Sets {@link #minVolume}. The default value is 0.
         */
        public DeviceInfoBuilder setMinVolume(int minVolume) {
            this.minVolume = minVolume;
            return this;
        }

        /**
         * Sets {@link #maxVolume}. The default value is 0.
         */
        public DeviceInfoBuilder setMaxVolume(int maxVolume) {
            this.maxVolume = maxVolume;
            return this;
        }

        /**
         * Builds a {@link DeviceInfo} instance.
         */
        public DeviceInfo build() {
            Assertions.checkArgument(minVolume <= maxVolume);
            return new DeviceInfo(this);
        }
    }
}
