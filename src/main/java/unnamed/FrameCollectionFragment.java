/*
 * Reads the collection's frame type and title from the arguments and builds one icon per pattern
 * of that type. Each icon is a PatternDrawable around a white FrameEdit. A tap calls
 * onFrameSelected, which stores the index in selectedPosition, refreshes the old and new rows,
 * sends the frame to updatePreview and rebuilds the toolbar. selectedPosition is kept in the saved
 * state and drawn again in onActivityCreated.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.util.text.Text;

/**
 * The frames of one collection of the frames menu, each shown on its icon: picking one shows it
 * on the photo in white, and the accept button draws it in.
 */
public class FrameCollectionFragment extends ImageEditingMenuFragment {
    /**
     * Its patterns array sets how many items the adapter has and the valid range of
     * selectedPosition.
     */
    public FrameType type;
    public Text name;
    /**
     * An index into the type's patterns, or NO_POSITION (-1) while no frame is picked.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Kept so that onFrameSelected can refresh single rows.
     */
    public ImageEditingMenuAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, and the builder must have put the type and name
        // under these keys.
        type = (FrameType) getArguments().getSerializable("frameCollectionType");
        name = getArguments().getParcelable("frameCollectionName");
        if (savedInstanceState != null) {
            // When nothing was saved under the key, the value stays NO_POSITION.
            selectedPosition = savedInstanceState.getInt("selectedPosition", RecyclerView.NO_POSITION);
        }
    }

    @Override
    public void updateViews() {
        super.updateViews();
        ToolbarView toolbar = getToolbar();
        toolbar.setTitle(name);
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
    }

    @Override
    public boolean showsDoneButton() {
        // invalidateToolbar in onFrameSelected makes the toolbar ask this again, so the done
        // button shows up after the first pick.
        return selectedPosition != RecyclerView.NO_POSITION;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Each icon is a 48dp square; at three pixels per dp that is 144 px, which gives bands of
        // 7.2 px in drawFrame.
        CropItem[] items = new CropItem[type.patterns.length];
        int iconSize = Utilities.dpToPx(requireContext(), 48F);
        for (int i = 0; i < items.length; i++) {
            // The loop index is copied into a final local so that each lambda captures its own
            // position; the second lambda lets the adapter ask whether its item is the picked one.
            final int position = i;
            items[i] = new CropItem("", new PatternDrawable(new FrameEdit(type.patterns[i], Color.WHITE), iconSize),
                    (v, item) -> onFrameSelected(position), () -> selectedPosition == position);
        }
        return adapter = new ImageEditingMenuAdapter(items);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the restored frame on the photo again after recreation.
        if (selectedPosition != RecyclerView.NO_POSITION) {
            // This relies on onCreate having restored an index that is still within type.patterns.
            updatePreview(new FrameEdit(type.patterns[selectedPosition], Color.WHITE));
        }
    }

    public final void onFrameSelected(int position) {
        // Tapping the frame that is already picked redraws nothing and leaves the preview as it
        // is.
        if (position == selectedPosition) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        // Picking 3 while 1 is picked refreshes rows 1 and 3. NO_POSITION is skipped because -1 is
        // not a row.
        if (previous != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(previous);
        }
        adapter.notifyItemChanged(position);
        updatePreview(new FrameEdit(type.patterns[position], Color.WHITE));
        invalidateToolbar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedPosition", selectedPosition);
    }

    /**
     * A frame's icon: the frame drawn on a dark grey square of the given side.
     */
    public static final class PatternDrawable extends Drawable {
        public final FrameEdit frame;
        public final int size;
        public final Paint background = new Paint();

        public PatternDrawable(FrameEdit frame, int size) {
            this.frame = frame;
            this.size = size;
            // The dark square keeps the white frame visible on the icon.
            background.setColor(Color.DKGRAY);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(getBounds(), background);
            frame.drawFrame(canvas, getBounds());
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // OPAQUE matches the background, which fills all of the bounds; setAlpha and
            // setColorFilter have no effect.
            return PixelFormat.OPAQUE;
        }
    }
}
