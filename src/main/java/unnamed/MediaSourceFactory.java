/*
 * Declares a one-method factory that builds a MediaSource for a MediaItem.
 */
package unnamed;

public interface MediaSourceFactory {
  MediaSource createMediaSource(MediaItem mediaItem);
}
