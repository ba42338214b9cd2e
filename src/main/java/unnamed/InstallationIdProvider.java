package unnamed;

import com.google.android.gms.tasks.Task;

public interface InstallationIdProvider {

  /** Returns the installation id. */
  Task<String> getId();

  /** Returns the installation token. */
  Task<com.google.firebase.installations.g> getInstallationToken(boolean forceRefresh);
}
