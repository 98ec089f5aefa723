package unnamed;

/**
 * The collections tab of the device folders screen: opening a collection navigates to it.
 */
public final class DeviceCollectionsFragment extends CollectionsFragment {

    @Override
    public void openCollection(long collectionId) {
        navigateTo(MenuFactory.collection.forId(collectionId));
    }
}
