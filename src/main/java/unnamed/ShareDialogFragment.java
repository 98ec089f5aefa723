/*
 * Share-progress dialog fragment that supplies its own view lookup and wires its controls once its
 * views are ready. onCreate makes the fragment's own EventDispatcher current while services are
 * set up and the base class is created. onCreateView keeps the root view so findViewById can
 * search it, and onViewCreated passes the fragment to that dispatcher as a ViewFinder.
 * onViewChanged binds the progress bar and the abort and continue-in-background buttons, then runs
 * afterViews.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.ProgressBar;

/**
 * Implements the UI part of the ShareDialog, too.
 */
public final class ShareDialogFragment extends BaseShareDialogFragment implements ViewFinder, ViewsReadyListener {


    public static FragmentFactory newFactory() {
        return new FragmentFactory();
    }


    /**
     * Builder whose build creates the fragment and attaches the arguments the builder collected.
     */
    public static class FragmentFactory extends FragmentBuilder<FragmentFactory, BaseShareDialogFragment> {

        @Override
        public BaseShareDialogFragment build() {
            final ShareDialogFragment fragment = new ShareDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }


    public final EventDispatcher injector = new EventDispatcher();
    public View rootView;

    @Override
    public void onViewChanged(final ViewFinder viewFinder) {

        // The progress bar is stored even when the lookup returns null, while the two buttons
        // below are skipped if they are absent from the layout.
        final ProgressBar progressBar = (ProgressBar) viewFinder.findViewById(R.id.share_dialog_progress);
        this.progressBar = progressBar;

        // cancel share process
        final View abort = viewFinder.findViewById(R.id.share_dialog_abort);
        if (abort != null) {
            abort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    abortShare();
                }
            });
        }

        // continue in background
        final View minimize = viewFinder.findViewById(R.id.share_dialog_continue_in_background);
        if (minimize != null) {
            minimize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    continueInBackground();
                }
            });
        }

        afterViews();
    }

    public final void initServices(final Bundle savedInstanceState) {
        EventDispatcher.addListener(this);
        dataManager = AppDataManager.getInstance(getActivity());
        configProvider = ConfigProvider.getInstance(getActivity());
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        if (rootView == null) return null;
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swapCurrent returns the dispatcher it replaced, which is put back after the base
        // onCreate so the swap covers only this setup.
        EventDispatcher previous = EventDispatcher.swapCurrent(injector);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventDispatcher.swapCurrent(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the share_dialog layout when the base class supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.share_dialog, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.dispatchEvent(this);
    }
}
