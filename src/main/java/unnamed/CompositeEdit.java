package unnamed;

import java.util.ArrayList;

/**
 * Several edits that undo and redo as one: dispatching it applies each of them in the order they
 * were added.
 */
public final class CompositeEdit implements Dispatchable {

    private static final long serialVersionUID = 1L;

    public final ArrayList<Dispatchable> edits = new ArrayList<>();

    public void add(Dispatchable edit) {
        edits.add(edit);
    }

    @Override
    public void dispatch(BitmapEditor bitmapEditor) {
        for (Dispatchable edit : edits) {
            edit.dispatch(bitmapEditor);
        }
    }
}
