/*
 * A chat view built on the comments fragment. It starts in a loading state, hides the comments
 * action bar and retitles the toolbar with a close icon. Each time its route activates, it sends
 * the chat route event. Picking a comment opens the media viewer for that comment's group and
 * waits for a result.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivity;

public class MediaChatFragment extends MiDriveCommentsFragment {
    @Override
    public void updateViews() {
        super.updateViews();

        ToolbarView toolbarView = getRouter();
        toolbarView.setTitle(R.string.midrive_chat_title);
        toolbarView.setNavigationIcon(R.drawable.i_24_nav_cross, R.color.green);
    } 

    @Override
    public void onCommentSelected(final NotificationItem notificationItem) {
        // A selection that arrives while the fragment is not resumed is dropped, so no viewer is
        // started from a paused fragment.
        if (!isResumed()) {
            return; 
        } 

        MediaViewerActivity.createFragmentHelper(this)
                .setContainerMediaItem(getMiDriveId(), Long.MIN_VALUE, notificationItem.getGroupId())
                .startForResult(10007); 
    } 

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setLoading(true); 
    } 

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState); 
        // The inflated view may not contain this action bar, so a missing one is skipped and not
        // hidden.
        final View actionBar = view.findViewById(R.id.midrive_comments_action_bar); 
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE); 
        } 
    } 

    @Override
    public void onRouteActivated() {
        super.onRouteActivated(); 
        // The cast assumes navigate returns an ActionRequest for the chat target; anything else
        // throws ClassCastException.
        final ActionRequest chatMessages = (ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDriveChat()); 
        chatMessages.send(); 
    } 
}
