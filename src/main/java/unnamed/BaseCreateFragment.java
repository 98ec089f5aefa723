package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;

import java.util.UUID;

/**
 * A create request is keyed by a random UUID. It is passed to the dialog, and its result is later
 * looked up in SharedValueBus under the same key.
 */
public abstract class BaseCreateFragment extends CollectionsBaseFragment {

    public String createRequestUuid;

    private void onCreateButtonClick(View view) {
        requestCreate();
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        if (createRequestUuid != null) {
            SharedValueBus bus = SharedValueBus.getInstance();

            if (bus.contains(createRequestUuid)) {
                CollectionModel result = (CollectionModel) bus.get(createRequestUuid);
                // Cleared before delivery so a result reaches onCreateResult only once. If the bus
                // has no entry yet, the id stays and the lookup is retried on the next call.
                createRequestUuid = null;
                onCreateResult(result);
            }
        }
    }

    public final void requestCreate() {
        // Clicks are ignored unless resumed, so no dialog is shown during a state change.
        if (!isResumed()) return;
        UserState state = UserState.getInstance();

        // While the user is a guest, the login dialog is shown and no request id is
        // created.
        if (state.isGuest()) {
            LoginDialog.show(getFragmentManager());
            return;
        }
        onCreateRequested();
        // A new id replaces any pending one, so a result stored for an earlier request is no
        // longer picked up.
        createRequestUuid = UUID.randomUUID().toString();
        CreateCollectionDialog.showDialog(getChildFragmentManager(), createRequestUuid);
    }

    @Override
    public int getPlaceholderFlags() {
        // 2048 when content is unavailable, which takes precedence; 1024 when loaded with no
        // items; otherwise 0.
        return !isReadyToLoad() ? 2048 : isComplete() && isEmpty() ? 1024 : 0;
    }

    @Override
    public void onPlaceholderInflated(View view, int flags) {
        super.onPlaceholderInflated(view, flags);

        // The create button is wired only for the 1024 overlay.
        if (flags == 1024) {
            view.findViewById(R.id.button_create).setOnClickListener(button -> onCreateButtonClick(button));
        }
    }

    @Override
    public void onPlaceholderVisibilityChanged(View view, int flags, boolean visible) {
        super.onPlaceholderVisibilityChanged(view, flags, visible);

        // The content view is hidden while this overlay is shown.
        if ((flags & 2048) != 0 && getContentView() != null) {
            getContentView().setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The list that the unavailable overlay replaces; both collection lists use this id.
     */
    public View getContentView() {
        return getView() != null ? getView().findViewById(R.id.collection_list) : null;
    }

    public void onCreateRequested() {
    }

    public void onCreateResult(CollectionModel result) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a pending id so a result that arrives after recreation can still be matched.
        if (savedInstanceState != null) {
            createRequestUuid = savedInstanceState.getString("createRequestUuid", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (createRequestUuid != null) {
            outState.putString("createRequestUuid", createRequestUuid);
        }
    }
}
