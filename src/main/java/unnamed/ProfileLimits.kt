package unnamed

/**
 * The highest video bit rate to use at each recording resolution.
 */
enum class ProfileLimits(val resolution: Int, val maxBitrate: Int) {
    P240(240, 1_000_000),
    P360(360, 1_500_000),
    P480(480, 2_500_000),
    P540(540, 3_500_000),
    P640(640, 4_000_000),
    P720(720, 6_000_000),
    P1080(1080, 12_000_000),
    P1440(1440, 20_000_000),
    DEFAULT(0, 6_000_000);

    /** The limits of the given resolution. */
    fun lookup(resolution: Int): ProfileLimits = fromValue(resolution)

    companion object {
        @JvmField
        val LIMITS: ProfileLimits = DEFAULT

        fun fromValue(resolution: Int): ProfileLimits =
            entries.firstOrNull { it.resolution == resolution } ?: DEFAULT
    }
}
