/*
 * Pairs a target object with a request as a lookup key; equality needs the very same target
 * instance and an equal request.
 */
package unnamed;

final class RequestKey {
    final Object target;
    final Request request;
    /**
     * Volatile, so a change made on one thread is seen by readers on other threads.
     */
    volatile boolean isActive;

    RequestKey(Object target, Request request) {
        this.target = target;
        this.request = request;
        isActive = true;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof RequestKey)){
            return false;
        }
        RequestKey key = (RequestKey) o;
        return this.target == key.target && request.equals(key.request);
    }

    @Override
    public int hashCode() {
        return target.hashCode() + request.key.hashCode();
    }
}
