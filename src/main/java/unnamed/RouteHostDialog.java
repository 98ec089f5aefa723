package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;

public class RouteHostDialog extends BlurDialogFragment {

    public final FragmentPresenter presenter;
    /**
     * The tag the top route is shown under in R.id.child_route; null until setFragmentTag, so no
     * route is shown before then.
     */
    public String fragmentTag;

    public RouteHostDialog() {
        // The presenter takes a reference to createPresenter rather than its result.
        presenter = new FragmentPresenter(this, this::createPresenter);
    }

    public FragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater in, ViewGroup parent, Bundle bundle) {
        // The view is not attached here; the parent only supplies layout parameters.
        return in.inflate(R.layout.empty_fragment, parent, false);
    }

    public FragmentRoute createPresenter() {
        throw null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back goes to onBackPressed when the key is released; left unhandled, the dialog's own
        // back handling cancels it.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && onBackPressed());
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentCreated();
    }

    /**
     * Override point, called once the content view exists.
     */
    public void onContentCreated() {
    }

    /**
     * Shows the route at the top of the presenter's stack under this tag, now and each time the
     * stack changes.
     */
    public final void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
        showTopRoute();
    }

    /**
     * Puts the top route into the content unless it is shown already. With no route to show the
     * dialog closes.
     */
    public final void showTopRoute() {
        if (fragmentTag == null || !isAdded()) {
            return;
        }
        RouteEntry top = presenter.getTopEntry();
        if (top == null) {
            dismissAllowingStateLoss();
            return;
        }
        Fragment shown = getChildFragmentManager().findFragmentByTag(fragmentTag);
        if (shown != null && shown.getClass() == top.fragmentClass
                && Utilities.bundlesEqual(shown.getArguments(), top.arguments)) {
            return;
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.child_route, top.fragment(), fragmentTag)
                .commitAllowingStateLoss();
    }

    /**
     * Drops the top route.
     *
     * @return false when only the first route is left
     */
    public final boolean popBackStack() {
        return presenter.popBackStack();
    }

    /**
     * @return true when the route shown handled the back press itself
     */
    public boolean onBackPressed() {
        Fragment shown = fragmentTag != null && isAdded()
                ? getChildFragmentManager().findFragmentByTag(fragmentTag) : null;
        return shown instanceof BackPressListener && ((BackPressListener) shown).onBackPressed();
    }

    /**
     * Override point for up navigation; the base leaves it unhandled.
     */
    public boolean onNavigateUp() {
        return false;
    }
}
