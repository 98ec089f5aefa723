/*
 * Wraps a list of ConfirmDialogParams as a page item. Its view type is the features-panel resource
 * id, and its item id is that value negated.
 */
package unnamed;

import com.brirotix.R;

import java.util.List;

public class FeaturesPanelItem implements PageSource {
    public List<ConfirmDialogParams> features;

    public FeaturesPanelItem(List<ConfirmDialogParams> features) {
        this.features = features;
    }

    public List<ConfirmDialogParams> getFeatures() {
        return features;
    }

    @Override
    public long getId() {
        return -count();
    }

    @Override
    public int count() {
        return R.id.discover_view_type_features_panel;
    }
}
