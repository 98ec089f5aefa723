/*
 * Screen that shows an item opened from a share link, together with the person who shared it. It
 * reads the shared data from the host activity, which must be a ShareLinkInterceptActivity, and
 * fills its views when notifyListenersShown runs. The header's HTML styles its user-name tag with
 * a loaded typeface at 17 sp. The thumbnail's loaded bitmap becomes the item area's background,
 * and the play icon opens a video player for the first item.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brirotix.R;
import com.brirotix.playback.video.VideoPlayerActivity;
import com.brirotix.sharing.openlink.ShareLinkInterceptActivity;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

public class ShareLinkItemFragment extends BaseRouteFragment {

    public LinearLayout invitingUserLayout;
    public ICThumbnailView invitingAvatarView;
    public ICThumbnailView thumbnailView;
    public TextView headerView;
    public View invitingUserFailedView;
    public View sharedItemLayout;
    public View playIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_item_link, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.invitingUserLayout = AppViewUtils.findChildView(view, R.id.shared_item_inviting_user_layout);
        this.invitingAvatarView = AppViewUtils.findChildView(view, R.id.shared_item_inviting_user_avatar);
        this.thumbnailView = AppViewUtils.findChildView(view, R.id.shared_item);
        this.headerView = AppViewUtils.findChildView(view, R.id.shared_items_header);

        this.invitingUserFailedView = AppViewUtils.findChildView(view, R.id.shared_item_inviting_user_layout_failed);
        this.sharedItemLayout = AppViewUtils.findChildView(view, R.id.shared_item_layout);
        this.playIcon = AppViewUtils.findChildView(view, R.id.play_icon);

        Typeface typeface = TypefaceLoader.getTypeface(getResources(), 101);
        float textSize = Utilities.spToPx(view.getContext(), 17);

        // Only the user-name tag gets a span; every other tag gets null.
        headerView.setTagHandler(new CustomTagHandler(key -> {
            switch (key) {
                case ("user-name"):
                    return new CustomTypefaceSpan(typeface).setTextSize(textSize);
                default:
                    return null;
            }
        }));
        this.playIcon.setOnClickListener(this::onPlayClicked);
    }

    private void onPlayClicked(View v) {
        SharedData item = getItem();

        // Needs at least one item and an active fragment; the share key travels with the player
        // intent.
        if (item == null || item.items.size() < 1 || !isActive()) {
            return;
        }

        startActivity(
                VideoPlayerActivity.createIntent(
                        getContext(),
                        MediaUris.getMediaItemUri(item.items.get(0).getMediaItemId()),
                        null).putExtra("shareKey", item.key));
    }

    private void onThumbnailDisplayed(boolean success, boolean firstState, int requestId) {
        Bitmap bitmap = thumbnailView.getThumbnailBitmap();
        // Skips empty bitmaps, so the background is replaced only by a real image.
        if (bitmap != null && bitmap.getByteCount() > 0) {
            ScaledBitmapDrawable drawable = BitmapUtils.toScaledDrawable(bitmap);
            sharedItemLayout.setBackground(drawable);
        }
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        SharedData item = getItem();

        // Nothing is filled until the shared data is synced and holds an item; only the first item
        // is shown.
        if (item == null || !item.synced || item.items.size() < 1) {
            return;
        }
        MediaItem5 mediaItem = item.items.get(0);
        // The play icon is shown only when the media type equals 2.
        boolean hasIcon = mediaItem.getMediaType() == 2;

        Activity act = getActivity();
        // Unknown sizes stay unbounded; a known size is converted to pixels, so width 300 at
        // density 2 gives 600.
        int maxWidth = Integer.MAX_VALUE;
        int maxHeight = Integer.MAX_VALUE;

        float density = act.getResources().getDisplayMetrics().density;

        if (mediaItem.getWidth() > 0) {
            maxWidth = Math.round(mediaItem.getWidth() * density);
        }

        if (mediaItem.getHeight() > 0) {
            maxHeight = Math.round(mediaItem.getHeight() * density);
        }

        SuggestionViewModel viewModel = new SuggestionViewModel(mediaItem.getCloudId());

        this.thumbnailView.setItem(viewModel, maxWidth, maxHeight);
        // The listener is set after setItem; onThumbnailDisplayed then copies the shown bitmap
        // into the background.
        this.thumbnailView.setOnThumbnailDisplayedListener(this::onThumbnailDisplayed);

        playIcon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);

        // With a profile, the inviter's name goes into the header and the avatar loads from
        // avatarUrl; without one, the failure view replaces the inviter layout.
        if (item.hasProfile) {
            invitingUserLayout.setVisibility(View.VISIBLE);
            invitingUserFailedView.setVisibility(View.GONE);

            headerView.setStringHtml(R.string.shared_items_header_one, item.displayName);

            PublicAvatarSource source = new PublicAvatarSource(item.avatarUrl);
            invitingAvatarView.setItem(source);
        } else {
            invitingUserLayout.setVisibility(View.GONE);
            invitingUserFailedView.setVisibility(View.VISIBLE);
        }
        updateToolbar();
    }

    public final SharedData getItem() {
        return getShareActivity().getSharedState();
    }

    public final ShareLinkInterceptActivity getShareActivity() {
        // The cast throws if the fragment is hosted by any other activity.
        return (ShareLinkInterceptActivity)getActivity();
    }

    public final void updateToolbar() {
        // The result of getRouter serves as the toolbar that receives the title and close icon.
        ToolbarView titleView = getRouter();

        titleView.setTitle(R.string.shared_items_title);
        titleView.setNavigationIcon(R.drawable.i_24_nav_cross);
    }

}
