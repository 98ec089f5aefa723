package unnamed;

import android.content.Context;

/**
 * Lays out the upload queue in two sections of equal rows, one below the other: the uploads that
 * finished lately through the header layout, then the queued uploads through the footer layout.
 * Each section's row takes rowHeight plus rowSpacing, so the queue starts on the same row grid.
 */
public class SectionedListLayout extends ScrollPositionHelper<UserProfileState> {

    public final int rowHeight;
    public final int rowSpacing;
    public final ListLayoutHelper<RecentUploadRecord> header;
    public final ListLayoutHelper<RecentUploadRecord> footer;

    public SectionedListLayout(Context context, int rowHeight, int rowSpacing,
                               ListLayoutHelper<RecentUploadRecord> header, ListLayoutHelper<RecentUploadRecord> footer) {
        this.rowHeight = rowHeight;
        this.rowSpacing = rowSpacing;
        this.header = header;
        this.footer = footer;
    }

    @Override
    public void onBind(LayoutCanvas canvas, UserProfileState state) {
        if (state == null) {
            return;
        }
        header.onBind(canvas, state.recentUploads.getList());
        int footerStart = canvas.slots.size();
        footer.onBind(canvas, state.uploads.getList());
        // The queue moves down by the finished section's rows, e.g. two rows of 53 with spacing 1
        // start it at 108.
        canvas.shiftItems(0, state.recentUploads.size() * (rowHeight + rowSpacing), footerStart, canvas.slots.size());
    }
}
