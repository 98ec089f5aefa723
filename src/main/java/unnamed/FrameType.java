package unnamed;

import com.brirotix.R;

/**
 * The collections of the editor's frames menu: each one's frames (from FramePatterns, NONE
 * first), its name and the drawable of its cover. flags counts its frames besides NONE, so a
 * collection with none stays out of the menu.
 */
public enum FrameType {
    BASIC(FramePatterns.basicPatterns, R.string.image_editing_frames_basic, R.drawable.image_editing_frames_basic),
    GEOMETRIC(FramePatterns.geometricPatterns, R.string.image_editing_frames_geometric, R.drawable.image_editing_frames_geometric),
    DIWALI(FramePatterns.diwaliPatterns, R.string.image_editing_frames_diwali, R.drawable.image_editing_frames_diwali),
    HOLIDAY(FramePatterns.holidayPatterns, R.string.image_editing_frames_holiday, R.drawable.image_editing_frames_holiday);

    public final FramePattern[] patterns;
    public final int flags;
    public final int textResId;
    public final int iconResId;

    FrameType(FramePattern[] patterns, int textResId, int iconResId) {
        this.patterns = patterns;
        this.flags = patterns.length - 1;
        this.textResId = textResId;
        this.iconResId = iconResId;
    }
}
