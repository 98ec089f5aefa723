package unnamed;

import com.brirotix.app.AppActivity;

/**
 * Opens the add-to-collection flow for one media item, whose id tagId holds, attributed to the
 * home screen. perform always reports the action as handled.
 */
public class OpenTagCommand extends ActivityAction {
    public final long tagId;

    public OpenTagCommand(long tagId) {
        this.tagId = tagId;
    }

    @Override
    public boolean perform(AppActivity activity) {
        new AddToCollectionBuilder()
                .setMediaItemIds(tagId)
                .setFromScreen(PageTarget.home())
                .addFromActivity(activity, activity.getSupportFragmentManager());

        return true;
    }
}
