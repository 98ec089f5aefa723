/*
 * Binds a features panel to a paging carousel with a page indicator and a timed auto-advance. The
 * binder keeps the last bound panel plus userScrolled and currentPage, which its view holders
 * share and which saveState and restoreState carry across recreation. Each view holder wires its
 * pager listeners on bind and registers a start/stop listener with the provider, so the timer
 * halts while stopped. It also reposts a 10-second task that advances one page until the user
 * drags.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirotix.R;
import com.brirotix.ui.components.PageIndicatorView;

import java.util.List;

public final class DiscoverFeaturesAdapter implements ItemViewBinder<DiscoverFeaturesAdapter.DiscoverFeaturesViewHolder, FeaturesPanelItem> {
    public final LifecycleListenerFragment featureProvider;
    public DiscoverPagerAdapter.FeatureSelectionListener featureListener;
    /**
     * Once a drag sets it, it stays true, so auto-advance remains off, and saveState carries it
     * over.
     */
    public boolean userScrolled = false;
    /**
     * Updated from onPageSelected and applied to the pager again on each bind.
     */
    public int currentPage = 0;
    /**
     * The panel last bound; its features fill the pager.
     */
    public FeaturesPanelItem item;

    public DiscoverFeaturesAdapter(LifecycleListenerFragment featureProvider, DiscoverPagerAdapter.FeatureSelectionListener featureListener) {
        this.featureProvider = featureProvider;
        this.featureListener = featureListener;
    }

    /**
     * restoreState reads both keys back, with defaults false and 0.
     */
    public Parcelable saveState() {
        Bundle res = new Bundle();
        res.putBoolean("userScrolled", userScrolled);
        res.putInt("currentPage", currentPage);
        return res;
    }

    public void restoreState(Parcelable state) {
        // A null state keeps the current values.
        if (state == null)
            return;
        Bundle st = (Bundle) state;
        userScrolled = st.getBoolean("userScrolled", false);
        currentPage = st.getInt("currentPage", 0);
    }

    @Override
    public void bindViewHolder(DiscoverFeaturesViewHolder holder, FeaturesPanelItem item) {
        // Must be set before holder.bind, which reads the features through this field.
        this.item = item;
        holder.bind(item);
    }

    public List<ConfirmDialogParams> getFeatures() {
        return item.getFeatures();
    }

    @Override
    public DiscoverFeaturesViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new DiscoverFeaturesViewHolder(inflater.inflate(R.layout.discover_features, parent, false));
    }

    public final class DiscoverFeaturesViewHolder extends RecyclerView.ViewHolder {
        public final com.brirotix.ui.components.ViewPager pager;
        public final PageIndicatorView indicator;
        public boolean autoScrollActive = true;
        public boolean userTouching = false;

        public DiscoverFeaturesViewHolder(View itemView) {
            super(itemView);

            // Field initializers run after super and before this body, so lifecycleListener and
            // autoScrollTask already exist here.
            featureProvider.onResult(lifecycleListener);
            this.pager = (com.brirotix.ui.components.ViewPager) AppViewUtils.findChildView(itemView, R.id.discover_features_pager);
            this.indicator = (PageIndicatorView) AppViewUtils.findChildView(itemView, R.id.discover_features_page_indicator);

            // Removing before posting keeps at most one pending copy of the task.
            MainThreadScheduler.getInstance().removeCallbacks(autoScrollTask);
            MainThreadScheduler.getInstance().postDelayed(autoScrollTask, 10000);
        }

        // Advances to the next page every 10 seconds until the user scrolls the pager.
        public Runnable autoScrollTask = new Runnable() {
            @Override
            public void run() {
                if (autoScrollActive && !userScrolled) {
                    // While a finger is down the page stays put, but the task still reschedules.
                    if (!userTouching){
                        // Wraps to the first page after the last: with 3 features, page 2 goes to
                        // (2 + 1) % 3 = 0.
                        int nextPage = (pager.getCurrentItem() + 1) % getFeatures().size();
                        pager.setCurrentItem(nextPage, true);
                    }
                    // Rescheduling happens only inside the active check, so the loop ends once the
                    // holder is stopped or the user has dragged.
                    MainThreadScheduler.getInstance().removeCallbacks(this);
                    MainThreadScheduler.getInstance().postDelayed(this, 10000);
                }
            }
        };

        public StartStopListener lifecycleListener = new StartStopListener() {
            @Override
            public void onStart() {
                autoScrollActive = true;
                // Restarts the 10-second cycle after a stop, since onStop cleared both the pending
                // task and the flag that let it repost.
                MainThreadScheduler.getInstance().postDelayed(autoScrollTask, 10000);
            }

            @Override
            public void onStop() {
                MainThreadScheduler.getInstance().removeCallbacks(autoScrollTask);
                autoScrollActive = false;
            }
        };

        public View.OnTouchListener touchListener = (v, e) -> {
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Any drag ends auto-advance for the whole binder, not just this holder.
                    userScrolled = true;
                    MainThreadScheduler.getInstance().removeCallbacks(autoScrollTask);
                    break;
                case MotionEvent.ACTION_DOWN:
                    userTouching = true;
                    break;
                case MotionEvent.ACTION_UP:
                    userTouching = false;
                    break;
            }
            // Returning false leaves the event to the pager, so swiping still works.
            return false;
        };

        public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.setActivePage(position);
                // Keeps currentPage in step, so a rebind or a restored state reopens the same
                // page.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        public void bind(FeaturesPanelItem item) {
            // A fresh adapter per bind carries the current feature list and the selection
            // listener.
            DiscoverPagerAdapter adapter = new DiscoverPagerAdapter();

            pager.addOnPageChangeListener(pageChangeListener);
            pager.setOnTouchListener(touchListener);

            indicator.setCount(getFeatures().size());

            adapter.setFeatures(getFeatures());
            adapter.setListener(featureListener);
            pager.setAdapter(adapter);
            // Applied after setAdapter, because the pager has no pages before that.
            pager.setCurrentItem(currentPage);

            MainThreadScheduler.getInstance().removeCallbacks(autoScrollTask);
            MainThreadScheduler.getInstance().postDelayed(autoScrollTask, 10000);
        }
    }
}
