package unnamed;

import java.util.List;

/**
 * Receives the text cues of a text renderer.
 */
public interface TextOutput {

    /**
     * Called when the cues to show change; an empty list clears them.
     */
    void onCues(List<Cue> cues);
}
