package unnamed;

/** Posted when the recording time left (storage, resolution) may have changed; the help page refreshes its device info. */
public class RecordAvailableTimeEvent {
}
