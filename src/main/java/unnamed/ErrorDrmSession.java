/*
 * A DrmSession that has permanently failed. It wraps the exception given at construction, reports
 * itself closed, ignores acquire and release, and returns null for key status and crypto config.
 */
package unnamed;

import java.util.Map;
import java.util.UUID;

public final class ErrorDrmSession implements DrmSession {

    private final DrmSession.DrmSessionException error;

    /**
     * The error is required; it passes through NullChecks.checkNotNull before being stored.
     */
    public ErrorDrmSession(DrmSession.DrmSessionException error) {
        this.error = NullChecks.checkNotNull(error);
    }

    @Override
    public final UUID getSchemeUuid() {
        return Uuids.DRM_UUID;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void acquire(DrmSessionEvents.Dispatcher eventDispatcher) {
    }

    @Override
    public Map<String, String> getKeyStatus() {
        return null;
    }

    @Override
    public void release(DrmSessionEvents.Dispatcher eventDispatcher) {
    }

    @Override
    public boolean requiresSecureDecoder(String mimeType) {
        return false;
    }

    @Override
    public DrmSession.DrmSessionException getError() {
        return error;
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public DrmInitDataSource getCryptoConfig() {
        return null;
    }
}
