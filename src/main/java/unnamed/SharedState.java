package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.MotionEvent;

import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * One decorator of a media cell. MediaItemView hands every decorator of its Builder, in order, the
 * cell's ActionEvent: update when an item is bound, draw on every frame, hitTest on a touch down,
 * and onAction when the touch that the decorator took becomes a click.
 */
public interface SharedState {

    /**
     * Draws this decorator's part of the cell inside event.bounds.
     */
    void draw(Canvas canvas, ActionEvent event);

    /**
     * True takes the touch: the click then goes to onAction instead of the shared listener.
     */
    boolean hitTest(ActionEvent event, MotionEvent motionEvent);

    void onAction(ActionEvent event);

    /**
     * Recomputes what this decorator keeps in the event for the bound item; true asks for a redraw.
     */
    boolean update(ActionEvent event);

    /**
     * Receives a cell's click or long click when no decorator took the touch.
     */
    interface ActionListener {
        void onAction(ActionEvent event);
    }

    /**
     * Whether the cells show the check box of items that wait for upload.
     */
    interface Selection {
        boolean isMultiSelect();

        boolean isReadOnly();
    }

    /**
     * The per-cell state: what MediaItemView binds, and what the decorators keep for the item.
     */
    final class ActionEvent {
        public final MediaItemView view;
        /**
         * The content box, set on every draw.
         */
        public final Rect bounds = new Rect();
        /**
         * Bits set through updateFlag; MediaItemView names its own (checkable 4, checked 8,
         * highlight 1024, thumbnail 2048, placeholder 16384 ...).
         */
        public int flags;

        public MediaItem5 item;
        public BitmapHolder bitmapHolder;
        public Drawable foreground;
        public UploadBatch cacheEntry;
        /**
         * The item's media type (2 a video) and drive state, set when an item is bound.
         */
        public int mediaType;
        public int syncState;
        /**
         * The uploads' state (UploadProgress.getState) and the item's upload progress.
         */
        public int uploadState;
        public float progress;
        public float rawTouchX;
        public float rawTouchY;

        public int columnWidth;
        public float customScaleX = 1.0f;
        public float customScaleY = 1.0f;
        public int counterValue;
        public int drawableRes;
        public int newComments;
        public int totalComments;
        public int role;
        public String text;
        /**
         * The text card: its text, and the scale and alpha it is drawn at.
         */
        public TextLayoutBlock textBlock;
        public float textCardScale = 1.0f;
        public float alpha = 1.0f;
        public float dimAmount;
        public float hoverProgress;
        public float selectionProgress;

        // Kept by the decorators between update and draw.
        public int targetWidth;
        public int targetHeight;
        public int width;
        public int height;
        public int measuredWidth;
        public EditedTextLayout textLayout;
        public long labelValue;
        public Layout labelLayout;
        public int count;
        public Layout label;
        public String year;
        public String month;
        public float expansion;

        public ActionEvent(MediaItemView view) {
            this.view = view;
        }

        public boolean hasFlag(int flag) {
            return (flags & flag) != 0;
        }

        /**
         * Returns whether the flag changed.
         */
        public boolean updateFlag(int flag, boolean value) {
            int updated = value ? flags | flag : flags & ~flag;
            if (updated == flags) {
                return false;
            }
            flags = updated;
            return true;
        }

        public boolean isSelectionMode() {
            return hasFlag(4);
        }

        public boolean isSelected() {
            return hasFlag(8);
        }

        public boolean isHighlighted() {
            return hasFlag(1024);
        }

        public boolean isFavorite() {
            return item != null && item.isFlagged();
        }

        /**
         * The cell is on screen in a started activity.
         */
        public boolean isActive() {
            return view.attachedToWindow && view.activityStarted;
        }

        /**
         * The area that the touch landed on; the foreground's ripple stays inside it.
         */
        public void setTouchBounds(int left, int top, int right, int bottom) {
            if (foreground != null) {
                foreground.setBounds(left, top, right, bottom);
            }
        }
    }

    /**
     * What the cells of one list share: the context, the decorators in drawing order, the
     * listeners and the loaders. Built once and handed to every cell.
     */
    final class Builder {
        public final Context context;
        public final DrawableCache drawables;
        public final ActionQueue imageLoader = ActionQueue.getInstance();
        /**
         * The uploads' progress, which the cells register with while attached.
         */
        public final UploadProgress settings = SyncManager.getInstance().getService(UploadProgress.class);
        public final boolean interceptsTouches;
        public SharedState[] decorators = new SharedState[0];
        public ActionListener onClickListener;
        public ActionListener onLongClickListener;
        public Selection selection = UserState.getInstance().getState().getValue();
        public BitmapTransformation<Long, UploadBatch> cacheFunction;

        public Builder(Context context) {
            this(context, false);
        }

        /**
         * With interceptsTouches, a cell handles only the touches that one of its decorators takes.
         */
        public Builder(Context context, boolean interceptsTouches) {
            this.context = context;
            this.drawables = new DrawableCache(context);
            this.interceptsTouches = interceptsTouches;
        }

        public void setDecorations(SharedState... decorations) {
            this.decorators = decorations;
        }

        public void setOnClickListener(ActionListener listener) {
            this.onClickListener = listener;
        }

        public void setOnLongClickListener(ActionListener listener) {
            this.onLongClickListener = listener;
        }
    }
}
