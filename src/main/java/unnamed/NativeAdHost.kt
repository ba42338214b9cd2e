package unnamed

/**
 * A screen that shows the native ad of [StandardNativeAdCache]: told when an ad has loaded, and
 * asked to let go of its ad view when it leaves.
 */
interface NativeAdHost {
    fun attachNativeAd()

    fun onReleaseAd()

    /** The one screen showing the ad now. */
    object registry {
        private var host: NativeAdHost? = null

        fun register(host: NativeAdHost) {
            this.host = host
        }

        fun unregister() {
            host?.onReleaseAd()
            host = null
        }

        fun current(): NativeAdHost? = host
    }
}
