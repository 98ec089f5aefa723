/*
 * Player controls: load a file, start, pause, seek, query, release.
 */
package unnamed;

import java.io.File;

public interface PlaybackController {

	void start();
	void pause();
	void seekTo(long timeMs);

	boolean isPlaying();
	void setListener(ItemParameters listener);

	void loadFile(File file);

	void release();

}
