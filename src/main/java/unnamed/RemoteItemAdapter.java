package unnamed;

/**
 * Adds no behaviour; the root is passed straight to ItemAdapter.
 */
public class RemoteItemAdapter extends ItemAdapter {

    public RemoteItemAdapter(MediaItem4 root) {
        super(root);
    }
}
