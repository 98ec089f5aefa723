package unnamed;

import androidx.fragment.app.FragmentManager;

import com.brirotix.app.App;

public abstract class AbstractFeatureGate extends ActionTask {
    public AbstractFeatureGate(FragmentManager host) {
        super(host);
    }

    @Override
    public boolean isAltBuild() {
        return App.isAltBuild();
    }

    @Override
    public boolean isRunnable() {
        // Runnable only while the user state flags report a settled login, in or out.
        return UserState.getInstance().getFlags().isLoggedIn() || UserState.getInstance().getFlags().isLoggedOut();
    }
}
