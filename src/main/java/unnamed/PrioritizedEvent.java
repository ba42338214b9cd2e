/*
 * Immutable event record holding a code, a payload and a priority. The code may be null, but a
 * null payload or priority is rejected at construction, so equals and hashCode can dereference
 * them without checks.
 */
package unnamed;

final class PrioritizedEvent<T> extends EventRecord<T> {
    private final Integer code;
    private final T payload;
    private final Mt0 priority;

    PrioritizedEvent(Integer code, T payload, Mt0 priority) {
        this.code = code;
        if (payload == null) {
            throw new NullPointerException("Null payload");
        } else {
            this.payload = payload;
            if (priority == null) {
                throw new NullPointerException("Null priority");
            } else {
                this.priority = priority;
            }
        }
    }

    @Override
    public Integer getCode() {
        return this.code;
    }

    @Override
    public T getPayload() {
        return this.payload;
    }

    @Override
    public Mt0 getPriority() {
        return this.priority;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            // Equality holds against any EventRecord, compared through its getters; two codes
            // count as equal when both are null.
            if (obj instanceof EventRecord) {
                EventRecord other = (EventRecord) obj;
                if (this.code == null ? other.getCode() == null : this.code.equals(other.getCode())) {
                    if (this.payload.equals(other.getPayload()) && this.priority.equals(other.getPriority())) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        int h = 1;
        // 0xF4243 is 1000003. Each field's hash is XORed in after the running value is multiplied
        // by it, and a null code contributes 0.
        h *= 0xF4243;
        h ^= this.code == null ? 0 : this.code.hashCode();
        h *= 0xF4243;
        h ^= this.payload.hashCode();
        h *= 0xF4243;
        h ^= this.priority.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
