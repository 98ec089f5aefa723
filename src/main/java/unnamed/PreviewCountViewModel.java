package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the wallpaper settings screens of one activity: a value set on its updates tells
 * the observers that the wallpaper sources changed, so the preview count is counted again.
 */
public final class PreviewCountViewModel extends ViewModel {
    public final MutableLiveData<Object> updates = new MutableLiveData<>();

    public MutableLiveData<Object> getUpdates() {
        return updates;
    }
}
