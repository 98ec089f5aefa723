package unnamed;

/**
 * Gets its loader from the shared ModelLoaders instance.
 */
public class MediaItemsLoaderFactory extends SurpriseMeModel<ModelHolder> {

    public MediaItemsLoaderFactory(ModelContext vm) {
        super(vm);
    }

    @Override
    public ModelLoader<ModelHolder> fetchSurprise() {
        return ModelLoaders.getInstance().create();
    }
}
