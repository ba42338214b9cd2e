/*
 * Re-sends a resource request with a new priority through the shared uploader. Requests that are
 * not DefaultResourceRequest instances are logged and dropped.
 */
package unnamed;

import android.annotation.SuppressLint;

public final class ForcedTransportSender {
  @SuppressLint("DiscouragedApi")
  public static void sendForced(
      ResourceRequest<?> request,
      SendPriority priority) {
    if (!(request instanceof DefaultResourceRequest)) {
      LogHelper.warn(
              "ForcedSender",
              "Expected instance of `TransportImpl`, got `%s`.",
              request);
      return;
    }

    // The priority goes onto a DeliveryContext built from the request's own context.
    final DeliveryContext transportContext =
        ((DefaultResourceRequest) request)
            .getDeliveryContext()
            .withPriority(priority);

    DeliveryRuntime.getInstance()
        .getUploader()
        .upload(transportContext, 1);
  }
}
