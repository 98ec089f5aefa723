/*
 * Shows a swipeable set of feature pages, one for each entry in features, each inflated from a
 * layout and filled with that entry's title, message, image and button label. Each page view is
 * handed back to the pager as its own key. A button tap first reports the entry's type to the
 * registered listener, then runs the entry's own confirm callback.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

import java.util.ArrayList;
import java.util.List;
import androidx.viewpager.widget.PagerAdapter;

public class DiscoverPagerAdapter extends PagerAdapter {
    public List<ConfirmDialogParams> features = new ArrayList<ConfirmDialogParams>();
    public FeatureSelectionListener listener;

    /**
     * Order matters: the selection listener hears the feature type before the feature's confirm
     * callback runs, and setListener must have been called before any tap.
     */
    private void handleButtonClick(ConfirmDialogParams feature, View view) {
        listener.onFeatureSelected(feature.type);
        feature.listener.onConfirm();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the right test.
        // destroyItem casts the key back to a View for the same reason.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so the page can be bound first and then added explicitly
        // below; the returned view also serves as the pager key.
        ViewGroup page = (ViewGroup) LayoutInflater.from(container.getContext())
                .inflate(R.layout.discover_feature_page, container, false);
        bindPage(page, position);
        container.addView(page);
        return page;
    }

    public void setListener(FeatureSelectionListener listener) {
        this.listener = listener;
    }

    public void setFeatures(List<ConfirmDialogParams> features) {
        this.features = features;
    }

    /**
     * position indexes straight into features, so it must be below getCount; the click lambda
     * captures this entry, so a page keeps acting on the feature it was bound with.
     */
    public final void bindPage(ViewGroup page, int position) {
        ConfirmDialogParams feature = features.get(position);

        TextView title = AppViewUtils.requireViewById(page, R.id.page_title);
        title.setText(feature.title);

        TextView description = AppViewUtils.requireViewById(page, R.id.page_description);
        description.setText(feature.message);

        ImageView background = AppViewUtils.requireViewById(page, R.id.page_background);
        background.setImageResource(feature.negativeLabelRes);

        Button button = AppViewUtils.requireViewById(page, R.id.page_button);
        button.setTextResource(feature.positiveLabelRes);
        button.setOnClickListener(v -> handleButtonClick(feature, v));
    }

    public interface FeatureSelectionListener {
        void onFeatureSelected(int featureType);
    }
}
