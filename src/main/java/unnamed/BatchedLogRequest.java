/*
 * Immutable value holding a non-null list of log requests, exposed through ItemList.getItems.
 */
package unnamed;

import java.util.List;

final class BatchedLogRequest extends ItemList {
    private final List<LogRequest> logRequests;

    BatchedLogRequest(List<LogRequest> logRequests) {
        if (logRequests == null) {
            throw new NullPointerException("Null logRequests");
        }
        this.logRequests = logRequests;
    }

    public List<LogRequest> getItems() {
        return this.logRequests;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality accepts any ItemList, not only this class, and compares the item lists alone.
        if (o instanceof ItemList) {
            return this.logRequests.equals(((ItemList) o).getItems());
        }
        return false;
    }

    public int hashCode() {
        // Derived only from the list, matching equals, so equal instances hash alike.
        return this.logRequests.hashCode() ^ 1000003;
    }

    public String toString() {
        return "BatchedLogRequest{logRequests=" + this.logRequests + "}";
    }
}
