package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import com.brirotix.share.ShareNotificationService_;
import com.brirotix.ui.components.ProgressBar;

/**
 * The share download's dialog: opened with a share's operation it starts it (ShareItems), its bar
 * follows the running download, abort cancels it, and continuing in the background leaves it to
 * the notification of ShareNotificationService_. The dialog closes itself once no download runs;
 * the dialog showing the share then offers its items to the apps that take them.
 * Subclasses set dataManager and configProvider when created and progressBar when their views are
 * bound, then call afterViews.
 */
public abstract class BaseShareDialogFragment extends AppDialogFragment implements EventListener {

    public ProgressBar progressBar;
    public AppDataManager dataManager;
    public ConfigProvider configProvider;
    /** The items of the running share this dialog shows; null when none runs. */
    public long[] sharedIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened for a share (with its operation's items), the dialog starts it; opened again for
        // the running share, it shows its progress and takes its items.
        if (savedInstanceState == null && requireArguments().containsKey("mediaItemIds")) {
            sharedIds = requireArguments().getLongArray("mediaItemIds");
            dataManager.dataSource.dispatch(AppAction.ShareItems, requireArguments());
        } else if (configProvider.isRunning()) {
            sharedIds = configProvider.download.mediaItemIds;
        }
    }

    public void afterViews() {
        progressBar.setProgressProvider(new ProgressProvider(configProvider::getProgress));
    }

    @Override
    public void onStart() {
        super.onStart();
        configProvider.add(this);
        // A download that ended while the dialog was stopped closes it now.
        onStateChanged(configProvider);
    }

    @Override
    public void onStop() {
        configProvider.remove(this);
        super.onStop();
    }

    @Override
    public void onStateChanged(ListenerRegistry registry) {
        if (!configProvider.isRunning()) {
            runAction(() -> {
                if (sharedIds != null) {
                    offerItems(sharedIds);
                }
                dismiss();
            });
        }
    }

    /**
     * The system's chooser with the items' files, as the app's provider opens them.
     */
    public final void offerItems(long[] mediaItemIds) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (long id : mediaItemIds) {
            uris.add(MediaUris.getMediaFileUri(id));
        }
        Intent send = uris.size() == 1
                ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(send.setType("*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), null));
    }

    public final void abortShare() {
        dataManager.dataSource.dispatch(AppAction.ShareAbort, null);
        dismiss();
    }

    public final void continueInBackground() {
        ShareNotificationService_.createBuilder(getContext()).launch();
        dismiss();
    }
}
