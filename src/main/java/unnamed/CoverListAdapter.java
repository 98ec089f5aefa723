package unnamed;

import android.content.Context;

/**
 * Lays out the tablet drive list as a grid of cards, as many columns as fit cards at least 300dp
 * wide: the invitations to a drive not joined yet get the pending card, the other drives the cover
 * card, as CoverListFragment.adapterFor picks.
 */
public final class CoverListAdapter extends ScrollPositionHelper<ItemCache> {

    public final DriveCoverItemAdapter driveAdapter;
    public final PendingMidriveAdapter pendingAdapter;
    public final int minCardWidth;
    public final int spacing;
    public final int textHeight;

    public CoverListAdapter(Context context, DriveCoverItemAdapter driveAdapter, PendingMidriveAdapter pendingAdapter) {
        this.driveAdapter = driveAdapter;
        this.pendingAdapter = pendingAdapter;
        this.minCardWidth = Utilities.dpToPx(context.getResources(), 300f);
        this.spacing = Utilities.dpToPx(context.getResources(), 8f);
        // Below the square cover: the name's and the count's lines and the members' avatars.
        this.textHeight = Utilities.dpToPx(context.getResources(), 120f);
    }

    @Override
    public void onBind(LayoutCanvas canvas, ItemCache drives) {
        if (drives == null || drives.items == null) {
            return;
        }
        int width = canvas.bounds.width;
        int columns = Math.max(1, (width - spacing) / (minCardWidth + spacing));
        // Example: 1280 px with 8 px spacing and 300 px cards gives 4 columns of 310 px.
        int cardWidth = (width - spacing * (columns + 1)) / columns;
        int cardHeight = cardWidth + textHeight;
        int column = 0;
        int top = spacing;
        for (MediaContainer drive : drives.items) {
            int left = spacing + column * (cardWidth + spacing);
            if (drive.getShareInfo() != null) {
                canvas.place(pendingAdapter, drive, left, top, left + cardWidth, top + cardHeight, 0);
            } else {
                canvas.place(driveAdapter, drive, left, top, left + cardWidth, top + cardHeight, 0);
            }
            column++;
            if (column == columns) {
                column = 0;
                top += cardHeight + spacing;
            }
        }
        canvas.setContentSize(column == 0 ? top : top + cardHeight + spacing);
    }
}
