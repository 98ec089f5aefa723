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
     * Shares the media items set on this builder: ShareDialog brings them onto the device and
     * offers them to the apps that take them.
     */
    public void show(FragmentManager fragmentManager) {
        ShareDialog.show(fragmentManager, getMediaItemIds(), true);
    }

    @Override
    public ShareBuilder self() {
        return this;
    }

}
