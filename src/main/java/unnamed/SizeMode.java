package unnamed;

/** How a size limit applies: any size in the range, or held to it. */
enum SizeMode {
    FLEXIBLE,
    CLAMPED
}
