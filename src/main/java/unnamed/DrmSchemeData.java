package unnamed;

import android.os.Build;

import java.util.UUID;

/** A DRM scheme {@link UUID} with its initialization data. */
public final class DrmSchemeData implements DrmInitDataSource {

  /** The {@link UUID} of the DRM scheme. */
  public final UUID uuid;

  /** Scheme initialization data. */
  public final byte[] data;

  /** Whether secure decryption is required. */
  @Deprecated public final boolean requiresSecureDecryption;

  /**
   * Constructs an instance.
   *
   * @param uuid The {@link UUID} of the DRM scheme.
   * @param data See {@link #data}.
   */
  public DrmSchemeData(UUID uuid, byte[] data) {
    this(uuid, data, /* requiresSecureDecryption= */ false);
  }

  @Deprecated
  public DrmSchemeData(UUID uuid, byte[] data, boolean requiresSecureDecryption) {
    this.uuid = uuid;
    this.data = data;
    this.requiresSecureDecryption = requiresSecureDecryption;
  }

  /** Whether the device is an Amazon "AFTM" or "AFTB" model. */
  public static final boolean isFireTvStick;

  static {
    boolean fireTvStick = false;
    if ("Amazon".equals(Build.MANUFACTURER)) {
      String model = Build.MODEL;
      if ("AFTM".equals(model)
          || "AFTB".equals(model)) {
        fireTvStick = true;
      }
    }
    isFireTvStick = fireTvStick;
  }

}
