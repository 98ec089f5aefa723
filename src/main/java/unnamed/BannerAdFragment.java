/*
 * Base for timeline fragments that host a banner and a medium-rectangle ad supplied by the hosting
 * AdsActivity. onCreate registers the fragment as the activity's ad listener and onDestroy removes
 * it, both only when shouldShowBanner returns true. The activity then pushes views in through
 * setBannerView and setMedRecView. The banner is placed into the layout's banner container, whose
 * visibility follows the ad controller. The medium-rectangle view is kept as the anchor for a
 * controller that is built on first use.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brirotix.R;
import com.brirotix.ads.activity.AdsActivity;

abstract public class BannerAdFragment extends TimelineFragment implements AdsActivity.AdListener {

    public ViewGroup bannerContainer;
    public View bannerView;
    public View anchorView;

    public ActivityFeatures adManager;
    public Decorator bannerController;
    public AdsActivity adsActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not an AdsActivity. A null activity
        // skips all ad setup and leaves adManager null.
        adsActivity = (AdsActivity) getActivity();
        if(adsActivity != null) {
            adManager = adsActivity.getAdController();
            // onDestroy checks shouldShowBanner again, so it must return the same value for the
            // fragment's whole life, or the listener is left attached or detached without ever
            // being attached.
            if(shouldShowBanner()) {
                adsActivity.attachListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adsActivity != null && shouldShowBanner()) {
            adsActivity.detachListener(this);
        }
    }

    /**
     * Returns false here, so ads stay off unless a subclass overrides this.
     */
    public boolean shouldShowBanner() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(shouldShowBanner() && adManager.isShown(AdType.BANNER)) {
            adManager.show(AdType.BANNER);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bannerContainer = (ViewGroup) AppViewUtils.findChildView(view, R.id.banner_layout);
        if(bannerContainer != null) {
            View closeButton = AppViewUtils.findChildView(bannerContainer, R.id.banner_close_button);
            if(closeButton != null) {
                closeButton.setOnClickListener(this::closeBanner);
            }
        }
        // A banner that arrived before this view existed, or that belongs to an earlier view, is
        // moved here. It is first removed from its current parent, because a view can have only
        // one parent, and then inserted at index 0 so it comes first in the container.
        if(bannerContainer != null && bannerView != null && bannerView.getParent() != bannerContainer) {
            ViewParent oldParent = bannerView.getParent();
            if(oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(bannerView);
            }
            bannerContainer.addView(bannerView, 0);
            bannerContainer.setVisibility(adManager.isShown(AdType.BANNER) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setBannerView(View view) {
        bannerView = view;
        // If the container already exists the view is added at once; otherwise onViewCreated adds
        // it later.
        if(bannerContainer != null && view != null) {
            bannerContainer.addView(view);
        }
    }

    @Override
    public void setMedRecView(View view) {
        anchorView = view;
        if(bannerController != null) {
            bannerController.setAnchor(view);
        }
    }

    @Override
    public void refreshMedRec() {
        if(!shouldShowBanner()) {
            return;
        }
        notifyDataChanged();
    }

    @Override
    public void refreshBanner() {
        if(bannerContainer == null || !shouldShowBanner()) {
            return;
        }
        // The container copies the banner view's own visibility, so hiding the banner hides the
        // whole container.
        bannerContainer.setVisibility(bannerView.getVisibility());
    }

    /**
     * Builds the controller on first use, with loadMedRec as its callback and the last anchor
     * given to setMedRecView. Later anchors reach it through setMedRecView.
     */
    public Decorator getBannerController() {
        if(bannerController == null) {
            bannerController = new Decorator(adsActivity, this::loadMedRec);
            bannerController.setAnchor(anchorView);
        }
        return bannerController;
    }

    private void loadMedRec() {
        adManager.show(AdType.MEDREC);
    }

    private void closeBanner(View view) {
        adsActivity.setAdTypeVisible(AdType.BANNER, false);
    }

    /**
     * Returns false when banners are off for this fragment or when onCreate got no ad controller.
     */
    public boolean isAdVisible(AdType format) {
        if (!shouldShowBanner()) {
            return false;
        }
        final ActivityFeatures adController = adManager;
        return adController != null && adController.isShown(format);
    }

    public ActivityFeatures getAdManager() {
        return adManager;
    }
}
