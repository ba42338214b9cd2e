package unnamed;

/** What RecordService captures for a command: a screenshot. */
public enum CaptureMode {
    SCREENSHOT
}
