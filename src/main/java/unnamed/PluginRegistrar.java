/*
 * Declares a registrar that receives a PluginBinding, which holds the values handed to a plugin;
 * only the context and the messenger can be read back through getters.
 */
package unnamed;

import android.content.Context;

import io.flutter.view.TextureRegistry;

public interface PluginRegistrar {
  /**
   * Hands a {@link PluginBinding} to the listener.
   */
  void attachBinding(PluginBinding binding);

  /**
   * Resources handed to a plugin.
   */
  class PluginBinding {
    private final Context appContext;
    private final io.flutter.embedding.engine.a flutterEngine;
    private final PluginMessenger messenger;
    private final TextureRegistry textureRegistry;
    private final SessionRegistry sessionRegistry;
    private final BindingCallback callback;

    private io.flutter.embedding.engine.c flutterEngineConnectionRegistry;

    /**
     * Stores the arguments exactly as given, with no null checks.
     */
    public PluginBinding(
        Context appContext,
        io.flutter.embedding.engine.a flutterEngine,
        PluginMessenger messenger,
        TextureRegistry textureRegistry,
        SessionRegistry sessionRegistry,
        BindingCallback callback,
        io.flutter.embedding.engine.c flutterEngineConnectionRegistry) {
      this.appContext = appContext;
      this.flutterEngine = flutterEngine;
      this.messenger = messenger;
      this.textureRegistry = textureRegistry;
      this.sessionRegistry = sessionRegistry;
      this.callback = callback;
    }

    /**
     * Returns the application {@link Context}.
     */
    public Context getAppContext() { return appContext; }

    /**
     * Returns the messenger of this binding.
     */
    public PluginMessenger getMessenger() { return messenger; }
  }

  /**
   * Has no methods; it only types the callback held by a binding.
   */
  interface BindingCallback {}
}
