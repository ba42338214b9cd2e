package unnamed;

/**
 * The service that hosts the recorder's floating controls and screenshots (RecordService).
 */
public interface ServiceHost {
}
