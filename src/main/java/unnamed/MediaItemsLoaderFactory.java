/*
 * SurpriseMeModel whose fetchSurprise result comes from the shared ModelLoaders instance's
 * create().
 */
package unnamed;

public class MediaItemsLoaderFactory extends SurpriseMeModel<ModelHolder> {

    public MediaItemsLoaderFactory(ModelResultCallback<ModelHolder> vm) {
        super(vm);
    }

    @Override
    public OperationResult<ModelHolder> fetchSurprise() {
        return ModelLoaders.getInstance().create();
    }
}
