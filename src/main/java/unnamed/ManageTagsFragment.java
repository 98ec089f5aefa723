/*
 * Shows the tag editor as a tag management screen. The toolbar title changes with the returning
 * state. Done submits the changes, then sets RESULT_OK on an EditTagsActivity and backs out of it,
 * or otherwise navigates back. Each onCreate sends non-premium users to the upsell route.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.midrive.tags.EditTagsActivity;

public final class ManageTagsFragment extends EditTagsFragment {

    @Override
    public void updateActionBar() {
        super.updateActionBar();

        ToolbarView toolbar = getToolbar();
        toolbar.setTitle(isReturningState() ? R.string.midrive_settings_auto_add_hint : R.string.manage_tags);
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
    }

    @Override
    public void onDoneClicked() {
        if (!isActive()) {
            // Taps made while the fragment is not active are ignored.
            return;
        }

        submitOrReturn();

        Activity activity = getActivity();
        if (activity instanceof EditTagsActivity) {
            // The result is set before onBackPressed so the caller receives RESULT_OK when the
            // activity finishes.
            activity.setResult(Activity.RESULT_OK);
            activity.onBackPressed();
        } else {
            navigateBack();
        }
    }

    public final void showUpsellIfNeeded() {
        // Non-premium users are sent to the upsell on every create.
        if (!AccountPage.getInstance().isPremiumPlan()) {
            ((ActionRequest) UiActions.getScreenSession()
                    .getRoute(PageTarget.manageTags()))
                    .send();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, including recreation with a saved state.
        showUpsellIfNeeded();
    }
}
