package unnamed;

import android.util.Base64;

import com.google.auto.value.AutoValue;

/**
 * Identifies a transport by its backend name, its priority and optional extras.
 */
@AutoValue
public abstract class TransportContext {
  /** Returns the backend name. */
  public abstract String getBackendName();

  public abstract Priority getPriority();

  /** Returns the extras, or null if there are none. */
  public abstract byte[] getExtras();

  public static Builder builder() {
    return new TransportFactory.Builder().setPriority(Priority.DEFAULT);
  }

  public boolean hasPayload() {
    return getExtras() != null;
  }

  public TransportContext withPriority(Priority priority) {
    return builder()
        .setBackendName(getBackendName())
        .setPriority(priority)
        .setExtras(getExtras())
        .build();
  }

  @Override
  public final String toString() {
    return String.format(
        "TransportContext(%s, %s, %s)",
        getBackendName(),
        getPriority(),
        getExtras() == null ? "" : Base64.encodeToString(getExtras(), Base64.NO_WRAP));
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setBackendName(String backendName);

    public abstract Builder setPriority(Priority priority);

    public abstract Builder setExtras(byte[] b);

    public abstract TransportContext build();
  }
}
