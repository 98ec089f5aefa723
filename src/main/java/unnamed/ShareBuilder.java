package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

public final class ShareBuilder extends ScreenArgsBuilder<ShareBuilder> {

    public ShareBuilder() {
        super(null);
    }

    public ShareBuilder(Bundle args) {
        super(args);
    }

    public void show(Context context) {
        // Opens the share screen with the collection ids set on this builder.
        ChatNavigator.openShare(context,getCollectionIds());
    }

    /**
     * Shares the media items set on this builder: ShareDialogFragment, opened with the builder's
     * arguments, runs them as the app's share and shows its progress.
     */
    public void show(FragmentManager fragmentManager) {
        ShareDialogFragment.FragmentFactory factory = ShareDialogFragment.newFactory();
        factory.args.putAll(args);
        factory.build().show(fragmentManager, null);
    }

    @Override
    public ShareBuilder self() {
        return this;
    }

}
