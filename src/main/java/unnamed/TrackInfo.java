/*
 * Mutable holder for a track entry: a label, a list of track strings, a URI, a timestamp, a
 * selection flag, raw JSON, a signature and an order id, all filled through setters. toString
 * reports only part of these.
 */
package unnamed;

import java.util.List;

public class TrackInfo {

   private String label;
   private List<String> tracks;
   private String uri;
   private long timestampUs;
   private boolean selected;
   private String originalJson;
   private String signature;
   private String orderId;

   public List<String> getTracks() {
      return tracks;
   }

   public String getUri() {
      return uri;
   }

   public boolean isSelected() {
      return selected;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setTimestampUs(long timestampUs) {
      this.timestampUs = timestampUs;
   }

   public void setTracks(List<String> tracks) {
      // Keeps the caller's list reference, so later changes to that list show through getTracks.
      this.tracks = tracks;
   }

   public void setUri(String uri) {
      this.uri = uri;
   }

   public String getOriginalJson() {
      return originalJson;
   }

   public void setOriginalJson(String originalJson) {
      this.originalJson = originalJson;
   }

   public String getSignature() {
      return signature;
   }

   public void setSignature(String signature) {
      this.signature = signature;
   }

   public String getOrderId() {
      return orderId;
   }

   public void setOrderId(String orderId) {
      this.orderId = orderId;
   }

   @Override
   public String toString() {
      // Joins decoded labels with tracks, timestamp, label and uri; selected, originalJson,
      // signature and orderId are left out.
      return StringDecoder2.decode("", "") + tracks + '\'' +
              StringDecoder2.decode("", "") + timestampUs +
              StringDecoder2.decode("", "") + label + '\'' +
              StringDecoder2.decode("", "") + uri + '\'' +
              '}';
   }
}
