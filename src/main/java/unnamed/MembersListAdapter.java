/*
 * Builds the rows of a member list: each row shows a name, a relative "last active" text, an
 * avatar and an optional overflow button. findHeader runs once per inflated row view to collect
 * its views into a ViewHolder. On its first call it also creates the single decoration builder
 * that every row's avatar then shares. onBindItem fills that holder for each AlbumEntry, using the
 * host fragment's own access level to decide whether the overflow button shows. Tapping the button
 * resolves the row's entry with getData and passes it to the host's showMemberMenu.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.util.text.Text;

import java.util.Date;

public class MembersListAdapter extends ListItemAdapter<MembersListAdapter.ViewHolder, AlbumEntry> {

    /**
     * Host fragment that supplies resources, the current user's access level, and the member menu.
     */
    public final AbstractMiDriveMembersFragment host;
    /**
     * Null until the first findHeader call creates it; the same builder is then handed to every
     * avatar.
     */
    public SharedState.Builder decorationBuilder;
    /**
     * Pixel offset read once in the constructor; it is used both as the avatar padding on every
     * side and as the margin given to OwnerBadgeDecorator.
     */
    public int badgeMargin;

    public MembersListAdapter(AbstractMiDriveMembersFragment host) {
        super(R.layout.midrive_members_list_item);

        this.host = host;
        this.badgeMargin = host.getResources().getDimensionPixelOffset(R.dimen.mi_drive_user_layout_badge_margin);
    }

    /**
     * Registered on each row's moreLayout in findHeader, so getData(view) yields the entry
     * currently bound to that row.
     */
    private void onMoreClicked(View view) {
        AlbumEntry entry = getData(view);
        this.host.showMemberMenu(view, entry);
    }

    /**
     * Returns the pending-user text when the member has no id, and null when there is no
     * last-activity date; onBindItem hides the activity view on null. Otherwise the elapsed time
     * falls into the first bucket it fits: under 45 seconds, under 45 minutes, under 22 hours,
     * under 26 days, under 11 months, and years for anything longer.
     */
    public final Text activityText(AlbumEntry member) {
        if (member.getMemberId() == null)
            return Text.ofResource(R.string.midrive_members_pending_user);

        Date lastActivity = member.getLastActivity();
        if (lastActivity == null)
            return null;

        // Elapsed milliseconds are the device time minus the last-activity time, plus the clock
        // skew reported by ApiProvider.
        long timeMilis = System.currentTimeMillis() - lastActivity.getTime() + ApiProvider.getInstance().getClockSkew();
        ElapsedTime time = new ElapsedTime(timeMilis);

        if (time.getSeconds() < 45)
            return Text.ofResource(R.string.midrive_members_activity_few_seconds);
        if (time.getMinutes() < 45) {
            // A count of exactly 1 uses its own singular string; any other count passes the number
            // both as the plural quantity and as the format argument.
            if (time.getMinutes() == 1)
                return Text.ofResource(R.string.midrive_members_activity_one_minute);
            return Text.ofPlural(R.plurals.midrive_members_activity_minutes, time.getMinutes(), time.getMinutes());
        }

        if (time.getHours() < 22) {
            if (time.getHours() == 1)
                return Text.ofResource(R.string.midrive_members_activity_one_hour);
            return Text.ofPlural(R.plurals.midrive_members_activity_hours, time.getHours(), time.getHours());
        }

        if (time.getDays() < 26) {
            if (time.getDays() == 1)
                return Text.ofResource(R.string.midrive_members_activity_one_day);
            return Text.ofPlural(R.plurals.midrive_members_activity_days, time.getDays(), time.getDays());
        }

        if (time.getMonths() < 11) {
            if (time.getMonths() == 1)
                return Text.ofResource(R.string.midrive_members_activity_one_month);
            return Text.ofPlural(R.plurals.midrive_members_activity_months, time.getMonths(), time.getMonths());
        }

        if (time.getYears() == 1)
            return Text.ofResource(R.string.midrive_members_activity_one_year);
        return Text.ofPlural(R.plurals.midrive_members_activity_years, time.getYears(), time.getYears());
    }

    @Override
    public void onBindItem(View view, ViewHolder holder, AlbumEntry member) {
        holder.nameView.setText(member.getName());

        // True only for a member id of -1.
        boolean hasPlaceholderId = NullSafe.equalsSafe(member.getMemberId(), -1L);

        // When the host level is 0, the button shows for any member whose level is not 0. Level 1
        // also hides it for the -1 placeholder member. Any other host level never shows it.
        boolean showButton;
        int accessLevel = this.host.getAccessLevel();
        if (accessLevel == 0)
            showButton = member.getAccessLevel() != 0;
        else if (accessLevel == 1)
            showButton = !hasPlaceholderId && member.getAccessLevel() != 0;
        else
            showButton = false;

        holder.moreLayout.setVisibility(showButton ? View.VISIBLE : View.GONE);

        Text activityText = activityText(member);
        if (activityText == null)
            holder.activityView.setVisibility(View.GONE);
        else {
            holder.activityView.setText(activityText);
            holder.activityView.setVisibility(View.VISIBLE);
        }

        // pending members (without an id) are drawn faded
        boolean isActive = member.getMemberId() != null;

        // Pending members get alpha 0.6 on their text and 0.7 on the avatar; active members are
        // fully opaque.
        holder.activityView.setAlpha(isActive ? 1 : 0.6f);
        holder.nameView.setAlpha(isActive ? 1 : 0.6f);
        holder.avatar.setAlpha(isActive ? 1 : 0.7f);
        // The thumbnail needs the shown flag plus a non-null item id and member id; in every other
        // case the item info is reset to null. The same three-part check drives
        // setShouldShowThumbnail below.
        if (member.isThumbnailShown() && member.getItemId() != null && member.getMemberId() != null)
            holder.avatar.setICItemInfo(new ItemInfo(member.getMemberId(), member.getItemId()));
        else
            holder.avatar.setICItemInfo(null);
        holder.avatar.setText(Utilities.getInitials(member.getName()));
        holder.avatar.setRole(member.getAccessLevel());
        holder.avatar.setShouldShowThumbnail(member.isThumbnailShown() && member.getItemId() != null && member.getMemberId() != null);
    }

    @Override
    public ViewHolder findHeader(View view) {
        ViewHolder holder = new ViewHolder();
        holder.avatar = view.findViewById(R.id.midrive_contact_avatar);
        holder.nameView = view.findViewById(R.id.midrive_contact_name);
        holder.activityView = view.findViewById(R.id.midrive_contact_activity);
        holder.moreLayout = view.findViewById(R.id.mi_drive_member_layout_more);

        // Created lazily on the first row, using that row's context; scale is 24dp converted to
        // pixels for the badge layer.
        if (decorationBuilder == null) {
            int scale = Utilities.dpToPx(host.getResources(), 24);

            decorationBuilder = new SharedState.Builder(view.getContext());
            // The image and badge layers use SRC_IN, which keeps their pixels only where pixels
            // were already drawn beneath them.
            decorationBuilder.setDecorations(new SharedState[]{
                    new AvatarMarkerRenderer(decorationBuilder),
                    new CircleIndicator(),
                    new ImageFitRenderer(decorationBuilder, false)
                            .setXfermode(PorterDuff.Mode.SRC_IN),
                    new BadgeLayer(decorationBuilder, scale)
                            .setXfermode(PorterDuff.Mode.SRC_IN),
                    new CircleStrokeOverlay(decorationBuilder)
                            .setForceDraw(false),
                    new OwnerBadgeDecorator(decorationBuilder, badgeMargin)
            });

        }

        // A hardware layer gives the avatar its own offscreen buffer, so the SRC_IN layers blend
        // against the avatar's pixels rather than whatever lies behind the view.
        holder.avatar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.avatar.setSharedState(decorationBuilder);

        holder.avatar.setPadding(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
        holder.avatar.setIgnoreClipBounds(true);

        holder.moreLayout.setOnClickListener(this::onMoreClicked);

        return holder;
    }

    /**
     * Nothing to release when a row is detached.
     */
    @Override
    public void onItemDetached(View view, ViewHolder holder, AlbumEntry item) {

    }

    /**
     * Filled once per row view in findHeader and reused on each bind.
     */
    public static class ViewHolder {
        public MediaItemView avatar;
        public TextView nameView;
        public TextView activityView;
        public View moreLayout;
    }

}
