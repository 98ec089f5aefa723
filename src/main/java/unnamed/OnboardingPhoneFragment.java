/*
 * Shows an onboarding pager with a bullet indicator and login, sign-up and continue buttons.
 * Button visibility is fixed in onViewCreated from the login state and the build kind. The page
 * set follows the availability status observed between onStart and onStop: status 0 shows the
 * feature pages and hides the logo, and any other status shows the intro pages. updatePagerItems
 * creates the adapter on first use, swaps its page list afterwards, and keeps the bullets in step.
 * Each button leads to a route that does nothing once the fragment is no longer active.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.login.onboarding.OnboardingActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.Arrays;

public final class OnboardingPhoneFragment extends BaseRouteFragment implements ViewPager.OnPageChangeListener {
    /**
     * Pages shown when the availability status is not 0; onboarding_easy_tools also appears in
     * featureLayouts.
     */
    public static final int[] introLayouts = {
            R.layout.onboarding_personal_cloud,
            R.layout.onboarding_easy_tools,
            R.layout.onboarding_share,
            R.layout.onboarding_protect,
    };

    /**
     * Pages shown for availability status 0.
     */
    public static final int[] featureLayouts = {
            R.layout.onboarding_easy_use,
            R.layout.onboarding_easy_tools,
            R.layout.onboarding_photo_editor,
    };

    /**
     * Both observed in onStart and read once more in finishOnboarding to choose the exit route.
     */
    public CloudAvailabilityChecker session;
    public AccountManager preferences;

    public ViewPager pager;
    public ViewGroup indicator;
    public View logo;

    public OnboardingPagerAdapter pagerAdapter;
    /**
     * Holds the availability subscription from onStart until onStop clears it.
     */
    public final DisposableBag disposables = new DisposableBag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = AccountManager.getInstance(getActivity());
        session = getAppComponent().getCloudAvailabilityChecker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onboarding_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View loginButton = view.findViewById(R.id.onboarding_phone_login);
        View signUpButton = view.findViewById(R.id.onboarding_phone_sign_up);
        View continueButton = view.findViewById(R.id.onboarding_phone_continue);

        pager = view.findViewById(R.id.onboarding_phone_pager);
        indicator = (ViewGroup) view.findViewById(R.id.onboarding_phone_indicator);
        logo = view.findViewById(R.id.onboarding_phone_logo);

        // When logged in or a login is pending, login and sign-up are hidden and continue is
        // shown. On a primary build with neither, login and sign-up show and continue shows only
        // if the build is also alt.
        boolean featuresMode = preferences.isLoggedIn() || preferences.isLoginPending();

        loginButton.setVisibility(App.isPrimaryBuild() && !featuresMode ? View.VISIBLE : View.GONE);
        signUpButton.setVisibility(App.isPrimaryBuild() && !featuresMode ? View.VISIBLE : View.GONE);
        continueButton.setVisibility(featuresMode || App.isAltBuild() ? View.VISIBLE : View.GONE);

        loginButton.setOnClickListener(this::onLoginClicked);
        signUpButton.setOnClickListener(this::onSignUpClicked);
        continueButton.setOnClickListener(this::onContinueClicked);
        view.findViewById(R.id.onboarding_phone_logo_brirotix).setVisibility(App.isPrimaryBuild() ? View.VISIBLE : View.GONE);

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        InstallTracker.getInstance(getContext()).markOnboardingShown();

        // The state is observed only between onStart and onStop. onStop clears the subscription,
        // with any change not yet shown. View changes are made on the main thread, not on the
        // emitting thread.
        disposables.add(session
                        .observeAvailability()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAccountStatus)
        );
    }

    /**
     * Only 0 selects the feature pages; a null status would fail when unboxed for the comparison.
     */
    private void onAccountStatus(Integer status) throws Exception {
        setPageSet(status == 0);
    }

    @Override
    public void onStop() {
        super.onStop();

        disposables.clear();
    }

    private void setPageSet(boolean show) {
        updatePagerItems(show ? featureLayouts : introLayouts);
        // INVISIBLE keeps the logo's space in the layout, so the pager does not shift between page
        // sets.
        logo.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void onLoginClicked(View view) {
        openLogin();
    }

    private void onSignUpClicked(View view) {
        openSignUp();
    }

    private void onContinueClicked(View view) {
        finishOnboarding();
    }

    /**
     * Jumps with animation to the page matching the tapped bullet.
     */
    private void onIndicatorClicked(int position, View view) {
        pager.setCurrentItem(position, true);
    }

    /**
     * Activates only the bullet at the new position; hidden extra bullets are also deactivated.
     */
    @Override
    public void onPageSelected(int position) {
        int count = indicator.getChildCount();
        for (int i = 0; i < count; ++i) {
            indicator.getChildAt(i).setActivated(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int action) {
    }

    /**
     * The exit path depends on the host. From OnboardingActivity it launches the sidebar and
     * finishes. Otherwise, with availability 0, it logs out and finishes with RESULT_OK. In any
     * other case it removes the gallery login host item.
     */
    public final void finishOnboarding() {
        if (!isActive()) {
            return;
        }

        if (getActivity() instanceof OnboardingActivity) {
            SidebarActivity.createLauncher(this)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .start();
            getActivity().finish();
        } else if (session.getAvailability() == 0) {
            preferences.logout();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            removeHostItem(MenuFactory.LoginRoutes.galleryLogin());
        }
    }

    /**
     * Removes the login host item before sending the login route.
     */
    public final void openLogin() {
        if (!isActive()) {
            return;
        }
        removeHostItem(MenuFactory.LoginRoutes.brirotixLogin());
        ((ActionRequest) UiActions.getScreenSession()
                .getRoute(PageTarget.logIn()))
                .send();
    }

    /**
     * Removes the sign-up host item before sending the sign-up route.
     */
    public final void openSignUp() {
        if (!isActive()) {
            return;
        }
        removeHostItem(MenuFactory.LoginRoutes.signUp());
        ((ActionRequest) UiActions.getScreenSession()
                .getRoute(PageTarget.signUp()))
                .send();
    }

    /**
     * Bullets are only ever added, never removed; extra bullets are hidden. For example, switching
     * from the 4 intro pages to the 3 feature pages keeps 4 bullets and sets the one at index 3 to
     * GONE.
     */
    public final void updatePagerItems(int[] layoutIds) {
        if (pagerAdapter == null) {
            pagerAdapter = new OnboardingPagerAdapter(layoutIds);
            pager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setLayoutIds(layoutIds);
        }

        while (indicator.getChildCount() < layoutIds.length) {
            int index = indicator.getChildCount();
            View.inflate(getContext(), R.layout.onboarding_phone_bullet, indicator);
            // index is captured per iteration, so each bullet jumps to its own page.
            indicator.getChildAt(index).setOnClickListener((v) -> onIndicatorClicked(index, v));
        }

        for (int i = 0, n = indicator.getChildCount(); i < n; ++i) {
            View v = indicator.getChildAt(i);
            v.setVisibility(i < layoutIds.length ? View.VISIBLE : View.GONE);
            v.setActivated(i == pager.getCurrentItem());
        }
    }

    /**
     * Each page view carries its layout id as its view id, so getItemPosition can find it again
     * after the page list changes.
     */
    public static class OnboardingPagerAdapter extends PagerAdapter {

        public int[] layoutIds;

        public OnboardingPagerAdapter(int[] layoutIds) {
            this.layoutIds = layoutIds;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int layoutId = layoutIds[position];
            int id = layoutId;

            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            View layout = layoutInflater.inflate(id, container, false);
            // The view id is what getItemPosition looks up. onboarding_easy_tools sits at index 1
            // in both sets, so its view survives a switch in place.
            layout.setId(layoutId);

            container.addView(layout);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        public void setLayoutIds(int[] layoutIds) {
            // Repeated emissions of the same status leave the adapter unchanged instead of
            // rebuilding every page.
            if (!Arrays.equals(this.layoutIds, layoutIds)) {
                this.layoutIds = layoutIds;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // After switching to the feature set, the onboarding_share view is not found and gets
            // -2, so the pager removes it, while onboarding_easy_tools stays at 1.
            int id = PrimitiveArrayUtils.indexOf(layoutIds, ((View) object).getId());
            // -2 marks a page that is no longer in the set
            return id < 0 ? -2 : id;
        }
    }
}
