package unnamed;

/**
 * Adds no behaviour; the root is passed straight to ListItemAdapter.
 */
public class RemoteItemAdapter extends ListItemAdapter {

    public RemoteItemAdapter(MediaItem4 root) {
        super(root);
    }
}
