/*
 * Enumerates two backoff modes, exponential and linear, with no fields or behavior.
 */
package unnamed;

public enum BackoffMode {
    EXPONENTIAL,
    LINEAR
}
