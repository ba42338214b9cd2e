package unnamed;

/**
 * Receives stream level data extracted by an {@link Extractor2}.
 */
public interface ExtractorOutput {

  ExtractorOutput DUMMY_OUTPUT = new ExtractorOutput() {
    @Override
    public void endTracks() {
      throw new UnsupportedOperationException();
    }

    @Override
    public TrackOutput track(int id, int type) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void seekMap(Clock2 seekMap) {
      throw new UnsupportedOperationException();
    }
  };

  /**
   * Called once the tracks have been created through {@link #track(int, int)}.
   */
  void endTracks();

  /**
   * Called by the extractor to set the seek map.
   *
   * @param seekMap A seek map for the extracted stream.
   */
  void seekMap(Clock2 seekMap);

  /**
   * Called by the extractor to get the {@link TrackOutput} for a specific track.
   *
   * @param id The track's identifier.
   * @param type The type of the track.
   * @return The {@link TrackOutput} for the given track identifier.
   */
  TrackOutput track(int id, int type);
}
