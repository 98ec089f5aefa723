/*
 * Sink for an extractor's output: tracks by id and type, a seek map, and the end of tracks.
 */
package unnamed;

public interface ExtractorOutput {
   void endTracks();

   void setSeekMap(SeekMap seekMap);

   TrackOutput track(int id, int type);
}
