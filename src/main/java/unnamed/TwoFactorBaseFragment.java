/*
 * Base for two-factor screens that read the flow, number, password and device id from their
 * arguments and track one pending operation. A subclass calls generateOperationId before starting
 * work. When SharedValueBus reports a value containing that id, onOperationCompleted runs and the
 * id is cleared. The id and failed flag survive recreation through saved state. Each time
 * listeners are notified of showing, the toolbar gets its title and close icon.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.R;

import java.util.UUID;

public abstract class TwoFactorBaseFragment extends BaseRouteFragment {
    private static final String ARG_FLOW = "ARG_FLOW";
    private static final String ARG_NUMBER = "ARG_NUMBER";
    private static final String ARG_PASSWORD = "ARG_PASSWORD";
    private static final String ARG_DEVICE_ID = "ARG_DEVICE_ID";
    public boolean failed;
    public String operationId;

    public abstract void onOperationCompleted();

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        setupActionBar();
    }

    public final void onOperationStatus(SharedValueBus eventBus) {
        // While inactive the id is kept, so a later bus event containing it can still complete the
        // operation.
        if (!isActive())
            return;

        String operationId = this.operationId;
        if (operationId != null && eventBus.contains(operationId)) {
            onOperationCompleted();
            // Clearing the id stops a repeated event from calling onOperationCompleted again.
            this.operationId = null;
        }
    }

    public String getDeviceId() {
        Bundle args = getArguments();
        // These getters throw through NullSafe when the fragment has no arguments. A missing key
        // gives null, or 0 for the flow.
        NullSafe.requireNonNullMessage(args, "args cannot be null!");
        return args.getString(ARG_DEVICE_ID);
    }

    public int getFlow() {
        Bundle args = getArguments();
        NullSafe.requireNonNullMessage(args, "args cannot be null!");
        return args.getInt(ARG_FLOW);
    }

    public String getNumber() {
        Bundle args = getArguments();
        NullSafe.requireNonNullMessage(args, "args cannot be null!");
        return args.getString(ARG_NUMBER);
    }

    public String getOperationId() {
        return operationId;
    }

    public String getPassword() {
        Bundle args = getArguments();
        NullSafe.requireNonNullMessage(args, "args cannot be null!");
        return args.getString(ARG_PASSWORD);
    }

    public boolean isFailed() {
        return failed;
    }

    public String generateOperationId() {
        operationId = UUID.randomUUID().toString();
        return operationId;
    }

    public final void setupActionBar() {
        ToolbarView toolbar = getRouter();
        toolbar.setTitle(R.string.tfa_action_bar_title);
        toolbar.setNavigationIcon(R.drawable.i_24_nav_cross);
    }

    @Override
    public void onActivityCreated(
            Bundle savedState) {

        super.onActivityCreated(savedState);

        // Binds with this fragment as owner so onOperationStatus receives bus events.
        SharedValueBus.getInstance().bindTo(this, this::onOperationStatus);

        // On first creation savedState is null, so there is no pending id and failed is false.
        if(savedState != null) {
            operationId = savedState.getString("operationId");
            failed = savedState.getBoolean("failed");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putString("operationId", operationId);
        out.putBoolean("failed", failed);
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
        // Every call triggers notifyActivityResumed, even when the value does not change.
        notifyActivityResumed();
    }
}
