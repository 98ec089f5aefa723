/*
 * Shows a paged onboarding carousel with login and sign-up buttons and a page indicator; on
 * tablets it also shows loaded photo sets and scrolls on its own. A loader supplies
 * OnboardingData, whose photos are copied onto the pages, and when the data asks for it the
 * fragment starts ResolveLocationTask. That task reverse-geocodes a random candidate photo and
 * replaces the miDrive page's photos. Scroll and touch listeners keep currentPage, the indicator
 * and userScrolled up to date; userScrolled stops the auto-scroll loop and survives recreation,
 * and hasAdvanced cancels the location work.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.listview.ListView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

 public final class OnboardingTabletFragment extends BaseRouteFragment implements LoaderManager.LoaderCallbacks<OnboardingData> {
   public final OnboardingPage miDrivePage;
   public final OnboardingPage[] pages;

   public AccountManager sessionManager;
   public ListView pager;

   public ViewGroup pageIndicator;
   public ListViewHandle<OnboardingPage[]> pagesSubject;
   /**
    * -1 means no page committed yet, so the first scroll callback at page 0 differs from it and
    * lights the indicator.
    */
   public int currentPage = -1;
   public int scrolledPage = 0;
   /**
    * Set once page index 1 or later is reached and never cleared; ResolveLocationTask reads it to
    * stop searching and to drop its result.
    */
   public boolean hasAdvanced = false;

   public boolean touching = false;
   public int touchStartPosition = 0;

   public int maxScrollDistance = 0;
   public boolean userScrolled = false;

   public final Runnable autoScrollRunnable = new Runnable() {
      @Override
      public void run() {
         if (!userScrolled && isResumed()) {
            if (!touching) {
               // Target is the next page's left edge, wrapping around: with 4 pages and width
               // 1000, currentPage 3 gives ((3 + 1) % 4) * 1000 = 0, and the initial -1 gives page
               // 0.
               final int position = pager.getWidth() * ((currentPage + 1) % pages.length);
               pager.requestScrollWithOffset(position, 1_000);
            }
            // Reposts itself every 6500 ms while resumed and not user-scrolled, skipping only the
            // scroll while a finger is down; once either condition fails the loop stops until
            // onResume posts it again.
            getMainHandler().removeCallbacks(this);
            getMainHandler().postDelayed(this, TimeUnit.SECONDS.toMillis(5) + TimeUnit.MILLISECONDS.toMillis(1500));
         }
      }
   };

   public OnboardingTabletFragment() {
      miDrivePage = new OnboardingPage(R.layout.onboarding_mi_drive,
          R.layout.onboarding_mi_drive_text,
          R.layout.onboarding_mi_drive_photos);
      automaticUploadsPage = new OnboardingPage(R.layout.onboarding_automatic_uploads,
          R.layout.onboarding_automatic_uploads_text,
          R.layout.onboarding_automatic_uploads_photos);
      collectionsPage = new OnboardingPage(R.layout.onboarding_collections,
          R.layout.onboarding_collections_text,
          R.layout.onboarding_collections_photos);
      enjoyAnywherePage = new OnboardingPage(R.layout.onboarding_enjoy_anywhere,
          R.layout.onboarding_enjoy_anywhere_text,
          R.layout.onboarding_enjoy_anywhere_photos);
      // Array order, not field order, sets page indices, so the miDrive page is index 1 and the
      // last index is 3.
      pages = new OnboardingPage[]{automaticUploadsPage, miDrivePage, collectionsPage, enjoyAnywherePage};
      pagesSubject = ListViewHandle.emptyController();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Loader id 0; dispatchReload uses the same id.
      getLoaderManager().initLoader(0, null, this);
   }

   @Override
   public void dispatchReload() {
      super.dispatchReload();
      getLoaderManager().restartLoader(0, null, this);
   }

   private void onLoginClick(View v) {
      startLogin();
   }

   private void onSignUpClick(View v) {
      startSignUp();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      sessionManager = AccountManager.getInstance(getActivity());
      // Restored so that auto-scroll stays off after recreation for a user who has already
      // scrolled.
      userScrolled = savedInstanceState != null && savedInstanceState.getBoolean(STATE_USER_SCROLLED);
   }

   @Override
   public Loader<OnboardingData> onCreateLoader(int id, Bundle args) {
      return new OnboardingDataLoader(getActivity());
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.onboarding_tablet, container, false);
   }

   @Override
   public void onLoaderReset(Loader<OnboardingData> loader) {
   }

   @Override
   public void onLoadFinished(Loader<OnboardingData> loader, OnboardingData data) {
      if (Utilities.isTablet()) {
         automaticUploadsPage.photos = data.automaticUploadsPhotos;
         miDrivePage.photos = data.miDrivePhotos;
         collectionsPage.photos = data.collectionsPhotos;
         enjoyAnywherePage.photos = data.enjoyAnywherePhotos;
      }

      pagesSubject.clearHandler();

      if (data.needsLocationLookup) {
         // Cleared before the task starts so a repeat delivery of the same data object does not
         // start a second lookup.
         data.needsLocationLookup = false;
         if (Geocoder.isPresent()) {
            // Runs on the shared thread pool, so geocoding does not wait behind other tasks queued
            // on the default one-at-a-time executor.
            new ResolveLocationTask(loader.getContext(), data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
         }
         else {
            AppLog.warn(TAG, "Geocoding is not available");
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();

      if (!userScrolled && Utilities.isTablet()) {
         // Removed first so repeated resumes never queue two copies of the loop.
         getMainHandler().removeCallbacks(autoScrollRunnable);
         getMainHandler().postDelayed(autoScrollRunnable, TimeUnit.SECONDS.toMillis(5) + TimeUnit.MILLISECONDS.toMillis(1_500));
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      outState.putBoolean(STATE_USER_SCROLLED, userScrolled);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      pager = (ListView) view.findViewById(R.id.onboarding_pager);
      pageIndicator = (ViewGroup) view.findViewById(R.id.onboarding_page_indicator);
      view.findViewById(R.id.onboarding_login).setOnClickListener(laziness -> onLoginClick(laziness));
      view.findViewById(R.id.onboarding_sign_up).setOnClickListener(laziness -> onSignUpClick(laziness));
      setupPager();

      AppViewUtils.findChildView(view, R.id.onboarding_login).setVisibility(App.isPrimaryBuild() ? View.VISIBLE : View.GONE);
      AppViewUtils.findChildView(view, R.id.onboarding_sign_up).setVisibility(App.isPrimaryBuild() ? View.VISIBLE : View.GONE);

      // Must follow setupPager, which replaces the empty controller from the constructor with the
      // one attached to the pager.
      pagesSubject.addItem(pages);
   }

   public void setupPager() {
      pager.setFastScrollEnabled(false);
      pager.setFillExtra(1, true);
      pagesSubject = pager.attachLayoutBuilder(new OnboardingPagesLayout(pager));

      pager.setScrollListener(new ListView.ScrollStateListener() {

         @Override
         public void onScrollPositionChanged(ListView pv, int position) {
            // Tracks the farthest offset from where the press began; onReleased compares it with
            // the 72 dp threshold.
            if (touching)
               maxScrollDistance = Math.max(maxScrollDistance, Math.abs(position - touchStartPosition));

            // Nearest page by rounding: scroll x 1500 on width 1000 gives 1.5, rounded to page 2.
            scrolledPage = Math.round((float) pv.getScroller().getXCurrent() / (float) pv.getWidth());
            if (!Utilities.isTablet()) {
               // On phones a page counts only when the scroll sits exactly on a page edge (ceil
               // equals floor), so positions in the middle of a drag never commit.
               if (Math.ceil(((double) pv.getScroller().getXCurrent() / (double) pv.getWidth())) ==
                   Math.floor(((double) pv.getScroller().getXCurrent() / (double) pv.getWidth()))) {
                  if (currentPage != scrolledPage) {
                     commitScrolledPage();
                     // Reaching index 3, the last of the 4 pages, records that onboarding has been
                     // seen.
                     if (pages.length - 1 == currentPage) {
                        InstallTracker installTracker = InstallTracker.getInstance(getContext());
                        installTracker.markOnboardingShown();
                     }
                  }
               }
            }
            else {
               // On tablets the rounded page is committed at once, so the indicator switches as
               // soon as the view passes the halfway point.
               if (currentPage != scrolledPage) {
                  if (scrolledPage >= 1) {
                     hasAdvanced = true;
                  }
                  currentPage = scrolledPage;
                  setActiveIndicator(scrolledPage);
               }
            }
         }

         @Override
         public void onScrollSettled() {
         }

      });

      final int threshold = Utilities.dpToPx(getResources(), 72.0F);
      pager.setTouchListener(new ListView.TouchListener() {

         @Override
         public void onPressed(ListView pv) {
            touching = true;
            touchStartPosition = pv.getScrollPosition();
            maxScrollDistance = 0;
         }

         @Override
         public void onReleased(ListView pv) {
            touching = false;
            // Either dragging beyond the threshold or releasing while the scroller still moves
            // counts as a deliberate user scroll.
            if (maxScrollDistance > threshold || pv.getScroller().isScrolling()) {
               userScrolled = true;
            }
         }

      });
   }

   public final void commitScrolledPage() {
      if (scrolledPage >= 1) {
         hasAdvanced = true;
      }
      currentPage = scrolledPage;
      setActiveIndicator(scrolledPage);
   }

   public void setActiveIndicator(int position) {
      for (int i = 0; i < pageIndicator.getChildCount(); i++) {
         // Exactly one child is activated when position is in range; indicator children are
         // matched to pages by index.
         pageIndicator.getChildAt(i).setActivated(i == position);
      }
   }

   public void startLogin() {
      if (!isActive()) {
         return;
      }

      removeHostItem(MenuFactory.LoginRoutes.brirotixLogin());
      ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.logIn())).send();
   }

   public void startSignUp() {
      if (!isActive()) {
         return;
      }

      removeHostItem(MenuFactory.LoginRoutes.signUp());
      ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.signUp())).send();
   }

   private static final String TAG = "OnboardingTabletFragment";

   private static final String STATE_USER_SCROLLED = "userScrolled";

   public final OnboardingPage automaticUploadsPage;

   public final OnboardingPage collectionsPage;

   public final OnboardingPage enjoyAnywherePage;

   /**
    * Picks a random location candidate that geocodes to a named place, labels it, and builds a new
    * three-photo set for the miDrive page around it; the set is applied only if the user has not
    * advanced.
    */
   public class ResolveLocationTask extends BackgroundTask<Void, Void, OnboardingPhoto[]> {
      public final Context context;
      public final OnboardingData data;

      public ResolveLocationTask(Context context, OnboardingData data) {
         this.data = data;
         this.context = context;
      }

      @Override
      public OnboardingPhoto[] doInBackground(Void... params) {
         super.doInBackground(params);

         // Locale.US asks the geocoder for place names in US English.
         Geocoder geocoder = new Geocoder(context, Locale.US);
         OnboardingPhoto location = null;
         // Each pass removes one random candidate, so the loop ends on success (break), when the
         // list is empty, or once the user has advanced.
         while (data.locationCandidates.size() > 0 && !hasAdvanced) {
            // Math.random is below 1, so the index stays inside the list: size 3 and 0.7 give
            // index 2.
            int randomVal = (int) (data.locationCandidates.size() * Math.random());
            location = data.locationCandidates.get(randomVal);
            data.locationCandidates.remove(randomVal);
            try {
               List<Address> addressList = geocoder.getFromLocation(location.latitude, location.longitude, 1);
               if (addressList.size() > 0) {
                  Address address = addressList.get(0);
                  if (address.getLocality() != null) {
                     // US places read "Locality, AdminArea"; places elsewhere read "Locality,
                     // CountryName".
                     if (Locale.US.getCountry().equals(address.getCountryCode())) {
                        location.locationLabel = address.getLocality() + ", " + address.getAdminArea();
                     }
                     else {
                        location.locationLabel = address.getLocality() + ", " + address.getCountryName();
                     }
                     break;
                  }
               }
               // Reached only when no address or no locality came back; location is then reset so
               // that a failed candidate is never returned.
               AppLog.warn(TAG, "failed to resolve location for (" + location.latitude + ", " + location.longitude + ")");
            }
            catch (IOException e) {
               AppLog.warn(TAG, "failed to resolve location for (" + location.latitude + ", " + location.longitude + ")", e);
            }
            location = null;
         }

         // Null when no candidate resolved or the user advanced; onPostExecute then leaves the
         // page unchanged.
         if (location == null) {
            return null;
         }

         // Removed from both pools so a fallback cannot repeat the labelled photo.
         data.primaryCandidates.remove(location);
         data.secondaryCandidates.remove(location);

         OnboardingPhoto locationFallback1;
         if (data.secondaryCandidates.size() > 0) {
            locationFallback1 = data.secondaryCandidates.get((int) (data.secondaryCandidates.size() * Math.random()));
         }
         else {
            locationFallback1 = data.defaultSecondary;
         }
         // Also removed from the primary pool so the second fallback cannot be the same photo as
         // the first.
         data.primaryCandidates.remove(locationFallback1);

         OnboardingPhoto locationFallback2;
         if (data.primaryCandidates.size() > 0) {
            locationFallback2 = data.primaryCandidates.get((int) (data.primaryCandidates.size() * Math.random()));
         }
         else {
            locationFallback2 = data.defaultPrimary;
         }

         // Order is primary fallback, then secondary fallback, then the labelled location photo.
         return new OnboardingPhoto[] {locationFallback2, locationFallback1, location};
      }

      @Override
      public void onPostExecute(OnboardingPhoto[] result) {
         super.onPostExecute(result);

         // Checked again on the main thread because the user may have advanced while geocoding
         // ran.
         if (result != null && !hasAdvanced) {
            OnboardingPage miDrivePage = OnboardingTabletFragment.this.miDrivePage;
            data.miDrivePhotos = result;
            miDrivePage.photos = result;
            pagesSubject.clearHandler();
         }
      }

   }

}
