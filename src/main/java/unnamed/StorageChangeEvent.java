package unnamed;

/** The device's media storage changed. */
public class StorageChangeEvent {
}
