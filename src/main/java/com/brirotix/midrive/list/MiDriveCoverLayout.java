/*
 * Arranges up to six child views as a mosaic on a 6×6 grid, with each cell sized in sixths of the
 * view width. Cell 0 shows the container's own media item or an add cell, and the other cells show
 * its first items. onMeasure decides whether cell 0 is an add cell, how many children are visible
 * and which pattern to use, then binds each visible child and measures it to its rectangle.
 * onLayout places the children using the visibleCount and cellRects left by that pass, so it
 * depends on onMeasure running first, and miDrive must be set before any measure. Clicks reach
 * clickListener along with the current container.
 */
package com.brirotix.midrive.list;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.FrameLayout;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.Random;

import unnamed.ImageFitRenderer;
import unnamed.SharedState;
import unnamed.MediaContainer;
import unnamed.MediaItem5;
import unnamed.FrameDecoration;
import unnamed.MiDrivePlaceholderRenderer;
import unnamed.CoverDecoration;
import unnamed.PlaybackBehavior;

public class MiDriveCoverLayout extends FrameLayout {

    /**
     * Each cell is {top-left, bottom-right} in grid units, so (0,0)–(6,6) fills the whole square.
     * Every larger pattern keeps a 6×4 top cell and splits the bottom two rows.
     */
    public static final Point[][] SINGLE_PATTERN = new Point[][] {
            new Point[] {new Point(0, 0), new Point(6, 6)},
    };
    public static final Point[][] TWO_PATTERN = new Point[][] {
            new Point[] {new Point(0, 0), new Point(6, 4)},
            new Point[] {new Point(0, 4), new Point(6, 6)},
    };
    public static final Point[][] THREE_PATTERN = new Point[][] {
            new Point[] {new Point(0, 0), new Point(6, 4)},
            new Point[] {new Point(0, 4), new Point(2, 6)},
            new Point[] {new Point(2, 4), new Point(6, 6)},
    };

    public static final Point[][] FOUR_PATTERN = new Point[][] {
            new Point[] {new Point(0, 0), new Point(6, 4)},
            new Point[] {new Point(0, 4), new Point(3, 6)},
            new Point[] {new Point(3, 4), new Point(4, 6)},
            new Point[] {new Point(4, 4), new Point(6, 6)},
    };

    /**
     * The three five-cell variants differ only in where the column of two stacked half-height
     * cells sits in the bottom strip: columns 2–3, 1–3 or 3–4.
     */
    public static final Point[][] FIVE_PATTERN_A = new Point[][] {
            new Point[] {new Point(0, 0), new Point(6, 4)},

            new Point[] {new Point(0, 4), new Point(2, 6)},
            new Point[] {new Point(2, 4), new Point(3, 5)},
            new Point[] {new Point(2, 5), new Point(3, 6)},

            new Point[] {new Point(3, 4), new Point(6, 6)},
    };
    public static final Point[][] FIVE_PATTERN_B = new Point[][] {
            new Point[] {new Point(0, 0), new Point(6, 4)},

            new Point[] {new Point(0, 4), new Point(1, 6)},
            new Point[] {new Point(1, 4), new Point(3, 5)},
            new Point[] {new Point(1, 5), new Point(3, 6)},

            new Point[] {new Point(3, 4), new Point(6, 6)},
    };
    public static final Point[][] FIVE_PATTERN_C = new Point[][] {
            new Point[] {new Point(0, 0), new Point(6, 4)},

            new Point[] {new Point(0, 4), new Point(3, 6)},
            new Point[] {new Point(3, 4), new Point(4, 5)},
            new Point[] {new Point(3, 5), new Point(4, 6)},

            new Point[] {new Point(4, 4), new Point(6, 6)},
    };

    /**
     * The six-cell variants tile rows 4 to 6 with different mixes of full- and half-height cells,
     * leaving no gaps or overlaps.
     */
    public static final Point[][] SIX_PATTERN_A = new Point[][] {
            new Point[] {new Point(0, 0), new Point(6, 4)},

            new Point[] {new Point(0, 4), new Point(2, 6)},
            new Point[] {new Point(2, 4), new Point(3, 5)},
            new Point[] {new Point(2, 5), new Point(4, 6)},

            new Point[] {new Point(3, 4), new Point(4, 5)},
            new Point[] {new Point(4, 4), new Point(6, 6)},
    };
    public static final Point[][] SIX_PATTERN_B = new Point[][] {
            new Point[] {new Point(0, 0), new Point(6, 4)},

            new Point[] {new Point(0, 4), new Point(1, 6)},
            new Point[] {new Point(1, 4), new Point(4, 6)},

            new Point[] {new Point(4, 4), new Point(5, 5)},
            new Point[] {new Point(4, 5), new Point(6, 6)},
            new Point[] {new Point(5, 4), new Point(6, 5)},
    };

    public interface ClickListener {
        void onItemClicked(final MediaContainer item, final MediaItem5 data);

        void onAddClicked(final MediaContainer item);
    }

    /**
     * sharedStateFirst draws the container's own media item in cell 0 with placeholder, cover and
     * frame decorations. All item cells share sharedStateOther.
     */
    public SharedState.Builder sharedStateFirst;
    public SharedState.Builder sharedStateOther;

    public MediaContainer miDrive;
    public ClickListener clickListener;

    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickListener.onItemClicked(miDrive, (MediaItem5) v.getTag());
        }
    };

    public final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickListener.onAddClicked(miDrive);
        }
    };

    // measured
    public int visibleCount = 0;
    /**
     * onMeasure sets these and onLayout reads them. visibleCount is how many leading children are
     * used, cellRects is the pattern they fill, and hasAddCell says whether cell 0 shows the first
     * item as an add button.
     */
    public Point[][] cellRects;
    public boolean hasAddCell = false;

    /**
     * blockCount is the number of cells below the top one, that is visibleCount − 1. For five or
     * six cells, the variant comes from a Random seeded with the summed ids of the first itemCount
     * items, so the same items get the same variant on every measure. Values above 5 fall to the
     * six-cell default, as does −1 when there are no children.
     */
    public final Point[][] pickLayout(int blockCount, int itemCount) {
        Random r = new Random(sumItemWeights(itemCount));
        switch (blockCount) {
            case 0:
                return SINGLE_PATTERN;
            case 1:
                return TWO_PATTERN;
            case 2:
                return THREE_PATTERN;
            case 3:
                return FOUR_PATTERN;
            case 4:
                int type = r.nextInt(3);
                if (type == 0) {
                    return FIVE_PATTERN_A;
                } if (type == 1) {
                    return FIVE_PATTERN_B;
                } if (type == 2) {
                    return FIVE_PATTERN_C;
                }
            case 5:
            default:
                int layoutType = r.nextInt(2);
                if (layoutType == 0) {
                    return SIX_PATTERN_A;
                } else {
                    return SIX_PATTERN_B;
                }
        }
    }

    /**
     * Adds the ids of the first offset items; an offset of zero or less gives seed 0. onMeasure
     * keeps offset within the item count. A sum beyond the long range wraps, but it still comes
     * out the same for the same items.
     */
    public final long sumItemWeights(int offset) {
        long weight = 0;
        if (offset > 0) {
            for (int i = 0; i < offset; i++) {
                MediaItem5 item = miDrive.getItems().get(i);
                weight += item.getId();
            }
        }
        return weight;
    }

    /**
     * Inflates the cell children from midrive_item_layout. How many there are caps how many cells
     * can show.
     */
    public final void initViews(final Context context) {
        FrameLayout.inflate(context, R.layout.midrive_item_layout, this);
        sharedStateFirst = new SharedState.Builder(context);
        sharedStateFirst.setDecorations(new SharedState[] {
                new MiDrivePlaceholderRenderer(sharedStateFirst),
                new CoverDecoration(sharedStateFirst, true),
                new FrameDecoration(sharedStateFirst, true),
        });
        sharedStateOther = new SharedState.Builder(context);
        sharedStateOther.setDecorations(new SharedState[] {
                new PlaybackBehavior(sharedStateOther),
                new ImageFitRenderer(sharedStateOther, false),
        });
    }

    public MiDriveCoverLayout(final Context context) {
        super(context);
        initViews(context);
    }

    public MiDriveCoverLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MiDriveCoverLayout(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Maps a grid cell to data. Without an add cell, cell 0 shows the container's own media item
     * and opens add, and cell n shows item n−1; for example, cell 3 binds item 2. With an add
     * cell, cell n shows item n, and cell 0 also opens add. A cell past the last item gets the
     * shared state but keeps whatever tag, content and listener it already had.
     */
    public final void bindItemView(final MediaItemView itemView, final MediaContainer item, int cell) {
        if (cell == 0 && !hasAddCell) {
            itemView.setSharedState(sharedStateFirst);
            itemView.setScaleToViewSize(false);
            itemView.setMediaItemInfo(item.getMediaItem());
            itemView.setOnClickListener(addClickListener);
        } else {
            itemView.setSharedState(sharedStateOther);
            if (!hasAddCell) {
                cell--;
            }
            if (cell < item.getItems().size()) {
                MediaItem5 data = item.getItems().get(cell);
                // itemClickListener reads this tag back to report which item was clicked.
                itemView.setTag(data);
                itemView.setMediaItemInfo(data);
                if (hasAddCell && cell == 0) {
                    itemView.setOnClickListener(addClickListener);
                } else {
                    itemView.setOnClickListener(itemClickListener);
                }
            }
        }
    }

    /**
     * Compares by reference, so changing the contents of the same container does not request a new
     * layout here.
     */
    public void setMiDrive(final MediaContainer midrive) {
        if (miDrive != midrive) {
            miDrive = midrive;
            requestLayout();
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Integer division can leave up to five pixels unused; for example, width 1000 gives
        // 166-pixel cells and a 996-pixel grid. Children from visibleCount onward are not laid
        // out.
        int layoutWidth = getWidth();
        int cellSize = layoutWidth / 6;
        for (int i = 0; i < visibleCount; i++) {
            View child = getChildAt(i);
            child.layout(cellRects[i][0].x * cellSize, cellRects[i][0].y * cellSize,
                    cellRects[i][1].x * cellSize, cellRects[i][1].y * cellSize);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // find visible cells
        hasAddCell = miDrive.getMediaItem() == null && miDrive.getItems().size() > 0;
        int itemCount = miDrive.getItems().size();
        if (itemCount > 0) {
            // An add cell replaces the cover only when the container has no media item of its own
            // but does have items; otherwise the cover takes one extra cell. With three items, a
            // cover and six children: blockCount 4, visibleCount 4, pickLayout(3, 3), which gives
            // FOUR_PATTERN. With three items and no cover: blockCount 3, pickLayout(2, 3), which
            // gives THREE_PATTERN.
            int blockCount = itemCount + (hasAddCell ? 0 : 1);
            visibleCount = Math.min(getChildCount(), blockCount);
            cellRects = pickLayout(visibleCount - 1, hasAddCell ? visibleCount : visibleCount - 1);
        } else {
            // With no items, only cell 0 shows, and it binds the container's own media item.
            visibleCount = 1;
            cellRects = SINGLE_PATTERN;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Unused children become INVISIBLE: the measure and layout loops skip them, but they
            // remain children.
            getChildAt(i).setVisibility(i < visibleCount ? VISIBLE : INVISIBLE);
        }

        // resolve view width/height measure spec
        int minimumSize = getSuggestedMinimumWidth();
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Unless the width is exact, it starts from the suggested minimum width. Under AT_MOST the
        // smaller of that minimum and the limit wins, and UNSPECIFIED keeps the minimum.
        int width = minimumSize;
        switch (wSpecMode) {
            case MeasureSpec.EXACTLY:
                width = wSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(width, wSpecSize);
                break;
            default:
                break;
        }
        // without an exact height the view is square, at most the given height
        int height = width;
        switch (hSpecMode) {
            case MeasureSpec.EXACTLY:
                height = hSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(width, hSpecSize);
                break;
            default:
                break;
        }

        setMeasuredDimension(width, height);

        // measure children
        int cellSize = width / 6;
        for (int i = 0; i < visibleCount; i++) {
            int cellWidth = (cellRects[i][1].x - cellRects[i][0].x) * cellSize;
            int cellHeight = (cellRects[i][1].y - cellRects[i][0].y) * cellSize;
            int widthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
            View child = getChildAt(i);
            // A child is either a MediaItemView or a FrameLayout whose first child is one; any
            // other kind fails the cast.
            if (child instanceof MediaItemView) {
                bindItemView((MediaItemView) child, miDrive, i);
            } else {
                bindItemView((MediaItemView) ((FrameLayout) child).getChildAt(0), miDrive, i);
            }
            measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
        }
    }

}
