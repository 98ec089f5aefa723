package unnamed;

import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.ui.thumbnails.ICThumbnailView;
import com.brirotix.util.text.Text;

public class PendingMidriveAdapter extends ListItemAdapter<PendingMidriveAdapter.ViewHolder, MediaContainer> {
    public static class ViewHolder {
        public MediaItemView cover;
        public TextView nameText;
        public TextView invitationText;
        public ICThumbnailView inviterAvatar;
        public View dismissButton;
        public View joinLayout;
        public View joinButton;
    }

    public final DriveListFragment host;
    public SharedState.Builder sharedState;

    public PendingMidriveAdapter(DriveListFragment host) {
        super(R.layout.midrive_pending_phone_item);
        this.host = host;

        this.sharedState = new SharedState.Builder(host.getContext());

        this.sharedState = new SharedState.Builder(host.getContext());
        this.sharedState.setDecorations(
                new MiDrivePlaceholderRenderer(sharedState),
                new CoverDecoration(sharedState, false),
                new FrameDecoration(sharedState, true)
        );
    }

    @Override
    public void onItemDetached(View view, ViewHolder vh, MediaContainer item) {
        vh.nameText.setTextString(item.getTitle());
        vh.cover.setMediaItemInfo(item.getMediaItem());

        AlbumEntry inviter = null;
        for (AlbumEntry album : item.getMembers()) {
            if (album.getMemberId() != null && album.getMemberId() == item.getOwnerId()) {
                inviter = album;
                break;
            }
        }

        if (inviter != null && inviter.getMemberId() != null && inviter.getItemId() != null) {
            vh.inviterAvatar.setItem(new ItemInfo(inviter.getMemberId(), inviter.getItemId()));
            vh.invitationText.setText(Text.ofResource(R.string.midrive_pending_invitation_text,
                                                      inviter.getName()).asHtml());
        }
    }

    @Override
    public ViewHolder findHeader(View parentView) {
        ViewHolder vh = new ViewHolder();

        vh.nameText = parentView.findViewById(R.id.phone_pending_midrive_name);
        vh.invitationText = parentView.findViewById(R.id.phone_pending_midrive_invitation_text);
        vh.joinButton = parentView.findViewById(R.id.phone_pending_midrive_join);
        vh.joinLayout = parentView.findViewById(R.id.phone_join_midrive_layout);
        vh.dismissButton = parentView.findViewById(R.id.phone_midrive_pending_dismiss);
        vh.inviterAvatar = parentView.findViewById(R.id.phone_pending_midrive_inviter_avatar);
        vh.cover = parentView.findViewById(R.id.phone_pending_midrive_cover);

        vh.cover.setEnabled(false);
        vh.inviterAvatar.setEnabled(false);

        vh.dismissButton.setOnClickListener(this::onDismissClicked);
        vh.joinLayout.setOnClickListener(PendingMidriveAdapter.this::onJoinClicked);

        vh.invitationText.setTagHandler(new CustomTagHandler(new CustomTagHandler.CustomTagConverter() {
            @Override
            public Object getCustomSpan(String tag) {
                return new StyleSpan(Typeface.BOLD);
            }
        }));

        vh.cover.setForeground(ColorResourceCache.getDrawable(host.getContext(), R.drawable.i_199_midrive_placeholder));
        vh.cover.setSharedState(sharedState);
        vh.cover.setScaleToViewSize(false);

        return vh;
    }

    @Override
    public ImageOrigin getLayoutManagerHint(MediaContainer item) {
        return new MediaItemImageSource(item);
    }

    private void onDismissClicked(View view) {
        consumeData(view, host::onItemLongPress);
    }

    private void onJoinClicked(View view) {
        consumeData(view, host::onItemClick);
    }
}
