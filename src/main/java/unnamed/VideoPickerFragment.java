/*
 * Timeline picker that lists only items whose media type matches getPickedMediaType, groups them
 * under one header per calendar month and lays them out in a grid of at least four columns. When
 * isSelectMode is true, a tap replaces the selection with that one item, a long press acts as a
 * tap, and select-all does nothing. Otherwise taps call isItemSelected and long presses go to the
 * base class. The month buckets are rebuilt on every bind of the data source and given to the
 * selection tracker as its stacks.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoPickerFragment extends TimelineFragment implements PickListener {

    public SelectedStacksTracker<MediaItem5> adapter;

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        // The title comes from getTitleRes, so a subclass that overrides it changes the toolbar
        // title as well.
        getToolbar().setTitle(getTitleRes());
    }

    @Override
    public List<MediaItem5> getSelectedItems() {
        return getItems2();
    }

    @Override
    public PageTarget getPageTarget() {
        return PageTarget.videos();
    }

    @Override
    public void onItemClick(MediaItem5 item5) {
        if (isSelectMode()) {
            // Clearing first keeps at most one item selected in this mode.
            clearSelection();
            setItemSelected(item5.getId(), item5, true);
        } else {
            isItemSelected(item5.getId(), item5);
        }
    }

    public final boolean isSelectMode() {
        return UploadPickerTexts.isCropRequired(getPickMode());
    }

    /**
     * The media type this picker lists and the timeline mode it loads: 2, videos.
     */
    public int getPickedMediaType() {
        return 2;
    }

    public int getTitleRes() {
        return R.string.media_picker_source_videos;
    }

    public int getPickMode() {
        // The pick mode comes from the "mode" argument and is 0 when the argument is absent.
        return getIntArgument("mode", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The timeline mode and the type filter in onBind both use getPickedMediaType, so they
        // always match.
        setMode(getPickedMediaType());
        setDraggable(true);

        // The tracker is kept so that onBind can give it the month buckets.
        adapter = getSelectionTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pick_from_videos, container, false);
    }

    public void onSelectAllToggled(boolean isToogleOff) {
        if (!isActive()) {
            return;
        }

        if (isToogleOff) {
            clearSelection();
        } else {
            // Select-all is skipped in select mode, which keeps the single-item rule.
            if (!isSelectMode()) {
                selectAll();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        CellRenderer itemContainer = getSelectionHelper();

        int headerHeight = Utilities.dpToPx(getResources(), 46.0F);
        int paddingLeft = Utilities.dpToPx(getResources(), 13.0F);
        int spacing = Utilities.dpToPx(getResources(), 6.0F);

        HeaderView header = new HeaderView(getActivity(), this, paddingLeft);

        GridLayoutStrategy layout = new GridLayoutStrategy<>(itemContainer);

        layout.setMinSpan(4);
        layout.setOffset(spacing);
        layout.setColumnWidth(Utilities.dpToPx(getResources(), 80.0F));

        setDataSource(new ScrollPositionHelper<DateSelection>() {
            @Override
            public void onBind(LayoutCanvas canvas, DateSelection selection) {
                int width = canvas.bounds.width;
                int columnCount = layout.computeColumnCount(canvas);
                int itemSize = layout.computeItemSize(canvas, columnCount);
                List<DateBucket> data = new ArrayList<>();
                DateBucket current = null;
                Locale locale = Locale.US;
                Calendar calendar1 = Calendar.getInstance(locale);
                Calendar calendar2 = Calendar.getInstance(locale);

                for (MediaItem5 item : selection.items) {

                    // Items of any other media type are skipped, so they start no header and take
                    // no grid cell.
                    if (item.getMediaType() != getPickedMediaType()) {
                        continue;
                    }

                    calendar2.setTimeInMillis(item.getEncodedOn());

                    // a new header starts whenever the month changes
                    if (current == null ||
                            calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR) ||
                            calendar1.get(Calendar.MONTH) != calendar2.get(Calendar.MONTH)) {

                        // A bucket is stored only when the next one starts; the last bucket is
                        // added after the loop.
                        if (current != null) {
                            data.add(current);
                        }

                        // Each header goes at the current end of the content, and the grid top
                        // moves below it. For example, content ending at 500 with headerHeight 138
                        // puts the header from 500 to 638 and the month's items from 638.
                        int top = canvas.getContentEnd();

                        calendar1.setTimeInMillis(item.getEncodedOn());

                        current = new DateBucket(new Date(item.getEncodedOn()));

                        current.headerShown = true;

                        canvas.place(header, current, 0, top, width, top + headerHeight, 0);

                        layout.setTopOffset(top + headerHeight);
                    }

                    current.items.add(item);

                    // endIndex counts the items in the bucket and is passed as each item's index
                    // within its month's grid, starting again at 0 after every header.
                    layout.layoutItem(canvas, columnCount, itemSize, current.endIndex++, item);
                }

                // Trailing spacing is added only when at least one matching item was bound.
                if (current != null) {
                    data.add(current);

                    canvas.addSpacing(spacing);
                }

                // The stacks are replaced on every bind, and the list is empty when no item
                // matches.
                adapter.setStacks(data);
            }
        });
    }

    @Override
    public void onItemLongPress(final MediaItem5 item, float x, float y) {
        // In select mode a long press acts as a single-selection tap.
        if (isSelectMode()) {
            onItemClick(item);
        } else {
            super.onItemLongPress(item, x, y);
        }
    }

}
