/*
 * Static factories that pair a fragment class with its launch arguments in a FragmentRoute. Every
 * route except the settings one carries its flow as the int "ARG_FLOW".
 */
package unnamed;

import android.os.Bundle;

public final class FlowFragments {

    public static FragmentRoute newFlowFragment(int flow) {
        Bundle args = new Bundle();
        args.putInt("ARG_FLOW", flow);
        return new FragmentRoute(ChallengeFragment.class, args);
    }

    /**
     * This is the only route built without an arguments Bundle.
     */
    public static FragmentRoute newSimpleFragment() {
        return new FragmentRoute(TwoFactorAuthSettingsFragment.class);
    }

    /**
     * This route and the remove-other route fix the flow at 16 instead of taking it from the
     * caller.
     */
    public static FragmentRoute newTfaDisableFragment() {
        Bundle args = new Bundle();
        args.putInt("ARG_FLOW", 16);
        return new FragmentRoute(TfaDisableFragment.class, args);
    }

    public static FragmentRoute newTfaRemoveOtherFragment() {
        Bundle args = new Bundle();
        args.putInt("ARG_FLOW", 16);
        return new FragmentRoute(TfaRemoveOtherFragment.class, args);
    }

    public static FragmentRoute newTfaEnterPasswordFragment(int flow) {
        Bundle args = new Bundle();
        args.putInt("ARG_FLOW", flow);
        return new FragmentRoute(TfaEnterPasswordFragment.class, args);
    }

}
