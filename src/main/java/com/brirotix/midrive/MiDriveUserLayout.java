package com.brirotix.midrive;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brirotix.R;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.List;

import unnamed.AlbumEntry;
import unnamed.AvatarMarkerRenderer;
import unnamed.CircleIndicator;
import unnamed.CircleStrokeOverlay;
import unnamed.ImageFitRenderer;
import unnamed.ItemInfo;
import unnamed.MediaContainer;
import unnamed.SharedState;
import unnamed.Utilities;

/**
 * A row of a drive's members as round avatars, drawn like the avatars of the members list:
 * the member's picture where it is shown, else the initials. Pending members are faded.
 */
public class MiDriveUserLayout extends LinearLayout {

    public SharedState.Builder avatarState;

    public MiDriveUserLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MiDriveUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the members of the drive.
     */
    public void bind(MediaContainer item, boolean animate) {
        setMembers(item.getMembers(), animate);
    }

    /**
     * Clicks anywhere on the row go to the listener, with the row as the view.
     */
    public void setUserClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Avatar views are reused in order; extra ones are removed. With animate, added and removed
     * avatars fade in and out.
     */
    public void setMembers(List<AlbumEntry> members, boolean animate) {
        setLayoutTransition(animate ? new LayoutTransition() : null);
        int count = members != null ? members.size() : 0;
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        for (int i = 0; i < count; i++) {
            MediaItemView avatar = i < getChildCount() ? (MediaItemView) getChildAt(i) : addAvatar();
            bindAvatar(avatar, members.get(i));
        }
    }

    public final MediaItemView addAvatar() {
        if (avatarState == null) {
            avatarState = new SharedState.Builder(getContext());
            avatarState.setDecorations(new SharedState[]{
                    new AvatarMarkerRenderer(avatarState),
                    new CircleIndicator(),
                    new ImageFitRenderer(avatarState, false)
                            .setXfermode(PorterDuff.Mode.SRC_IN),
                    new CircleStrokeOverlay(avatarState)
                            .setForceDraw(false)
            });
        }
        int size = getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
        int margin = getResources().getDimensionPixelOffset(R.dimen.mi_drive_user_layout_badge_margin);

        MediaItemView avatar = new MediaItemView(getContext());
        // The SRC_IN layers composite against the avatar's own pixels on a hardware layer.
        avatar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        avatar.setSharedState(avatarState);
        avatar.setIgnoreClipBounds(true);
        LayoutParams params = new LayoutParams(size, size);
        params.setMarginEnd(margin);
        addView(avatar, params);
        return avatar;
    }

    public final void bindAvatar(MediaItemView avatar, AlbumEntry member) {
        // Members without an id have not accepted their invite yet.
        avatar.setAlpha(member.getMemberId() != null ? 1 : 0.7f);
        boolean hasPicture = member.isThumbnailShown() && member.getItemId() != null && member.getMemberId() != null;
        if (hasPicture) {
            avatar.setICItemInfo(new ItemInfo(member.getMemberId(), member.getItemId()));
        }
        avatar.setText(Utilities.getInitials(member.getName()));
        avatar.setRole(member.getAccessLevel());
        avatar.setShouldShowThumbnail(hasPicture);
    }
}
