package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tells the attached view what is new after an upgrade. Attaching asks whether the running version
 * differs from the one the user last saw; when it does, the change log between the two is loaded
 * in the view's language and handed to the view. The dialog's button records the running version
 * as seen, so the same news is not shown again.
 */
public final class WhatsNewInteractor {

    public final BusEventDispatcher dispatcher = BusEventDispatcher.getInstance();
    public LocaleProvider view;

    public void attach(LocaleProvider view) {
        this.view = view;
        EventBus.getDefault().register(this);
        dispatcher.subscribe();
    }

    public void detach() {
        EventBus.getDefault().unregister(this);
        view = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeResult(UpgradeResult result) {
        dispatcher.subscribeWithLocale(result, view.getLocale());
    }

    /**
     * An empty change log shows nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFeatures(NewFeaturesDescription description) {
        if (!description.isEmpty()) {
            view.setLocaleListener(description);
        }
    }

    public void onDialogButtonClicked() {
        dispatcher.clear();
    }
}
