package unnamed;

/** Posted when the recording parameters were changed by hand. */
public class ManualParamEvent {
}
