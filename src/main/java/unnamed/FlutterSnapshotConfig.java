package unnamed;

/**
 * Container for snapshot configuration info.
 */
public final class FlutterSnapshotConfig {
  /// The name of the library that contains the compiled Dart application.
  public final String appLibraryName;

  /// The path to the VM snapshot data.
  public final String vmSnapshotName;

  /// The path to the isolate snapshot data.
  public final String isolateSnapshotName;

  /// Path to the `flutter_assets` directory.
  public final String assetsDirectory;

  final boolean debugMode;

  public final String entryPoint;

  public final String appRoot;

  public FlutterSnapshotConfig(String appLibraryName, String vmSnapshotName, String isolateSnapshotName, String assetsDirectory, String appRoot, String entryPoint, boolean debugMode) {
    this.appLibraryName = appLibraryName == null ? "libapp.so" : appLibraryName;
    this.vmSnapshotName = vmSnapshotName == null ? "vm_snapshot_data" : vmSnapshotName;
    this.isolateSnapshotName = isolateSnapshotName == null ? "isolate_snapshot_data" : isolateSnapshotName;
    this.assetsDirectory = assetsDirectory == null ? "flutter_assets" : assetsDirectory;
    this.entryPoint = entryPoint;
    this.appRoot = appRoot == null ? "" : appRoot;
    this.debugMode = debugMode;
  }
}
