/*
 * Collects sessions one at a time and an optional scheme-data list in a builder, then freezes both
 * into a DrmConfig when build() is called.
 */
package unnamed;

import androidx.media3.common.DrmInitData;

import java.util.List;

/**
 * {@link DrmConfig} holds an immutable list of sessions and DRM scheme data.
 */
public final class DrmConfig {

  /**
   * Builder for {@link DrmConfig} instances.
   */
  public static final class DrmConfigBuilder{
    private final s10.a<v90> sessionsBuilder = s10.r();
    private s10<DrmInitData.SchemeData> schemeData;

    public DrmConfigBuilder addSession(v90 session){
      sessionsBuilder.a(session);
      return this;
    }

    public DrmConfig build(){
      return new DrmConfig(this);
    }

    public DrmConfigBuilder setSchemeData(List<DrmInitData.SchemeData> schemeData){
      this.schemeData = s10.v(schemeData);
      return this;
    }
  }

  public final s10<v90> sessions;
  public final s10<DrmInitData.SchemeData> schemeData;

  /**
   * Sessions are taken from the builder at build time, and schemeData stays null unless
   * setSchemeData was called before build.
   */
  private DrmConfig(DrmConfigBuilder builder){
    sessions = builder.sessionsBuilder.k();
    schemeData = builder.schemeData;
  }

}
