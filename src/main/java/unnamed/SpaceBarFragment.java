package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.devicefolders.spaceusage.SpaceUsageData;

/**
 * A bar that shows how full the device's storage is, from SpaceUsageLoader; it is kept up to date
 * while the loader reloads.
 */
public class SpaceBarFragment extends Fragment implements SpaceUsageLoader.LoaderHost {

    public ProgressBar bar;

    /**
     * Adds the bar to the container once; later calls find it there and do nothing.
     */
    public static void install(int containerId, FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentById(containerId) == null) {
            fragmentManager.beginTransaction().add(containerId, new SpaceBarFragment()).commitNow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(1000);
        return bar;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SpaceUsageLoader.startLoader(this);
    }

    @Override
    public void onUsageLoaded(SpaceUsageData usageData) {
        long total = usageData.getTotalBytes();
        // Per mille of the storage in use, e.g. 48 of 64 bytes gives 750.
        bar.setProgress(total > 0 ? (int) (usageData.getUsedBytes() * 1000 / total) : 0);
    }
}
