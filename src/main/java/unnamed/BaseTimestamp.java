/*
 * Abstract base class that gives subclasses one public, mutable long field named timestamp.
 */
package unnamed;

public abstract class BaseTimestamp {
    public long timestamp;
}
