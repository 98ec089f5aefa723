/*
 * Lays onboarding pages edge to edge across a horizontally scrolling canvas, each one canvas width
 * wide. onBind first places one background overlay spanning every page. It then places each page's
 * title, subtitle and photo area, reusing views cached by layout id in the sparse arrays. Finally
 * it hands each page's center to the list view as a discrete position.
 */
package unnamed;

import android.content.res.Resources;
import android.util.SparseArray;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.listview.ListView;

public class OnboardingPagesLayout extends ScrollPositionHelper<OnboardingPage[]> {
    public final SparseArray<ListItemAdapter<Void, Void>> titleViews = new SparseArray<>();
    public final SparseArray<ListItemAdapter<Void, Void>> subtitleViews = new SparseArray<>();
    public final SparseArray<OnboardingPhotoAdapter> photoViews = new SparseArray<>();
    public final SparseArray<ListItemAdapter<Void, Void>> fallbackViews = new SparseArray<>();
    public ListItemAdapter<Void, Void> backgroundView;
    public final ListView listView2;

    public OnboardingPagesLayout(ListView listView2) {
        this.listView2 = listView2;
    }

    // Overrides ScrollPositionHelper

    @Override
    public void onBind(LayoutCanvas canvas, OnboardingPage[] pages) {
        int pageWidth = canvas.bounds.width;
        int pageCount = pages.length;
        ListView.DiscreteItem[] discrete = new ListView.DiscreteItem[pageCount];

        // The overlay is created once and reused by later binds.
        if (backgroundView == null) {
            backgroundView = new BackgroundOverlay();
        }

        ViewSlot backgroundSlot = canvas.place(backgroundView, null,
                0, 0, canvas.bounds.width, canvas.bounds.height, 1);
        // Its positions cover all pages, e.g. 0 to 3240 for three pages 1080 wide.
        backgroundSlot.startPosition = 0;
        backgroundSlot.endPosition = pageCount * canvas.bounds.width;

        Resources resources = listView2.getResources();
        // The margin by which each tablet photo area extends past its page on both sides.
        int positionOffset = resources.getDimensionPixelOffset(R.dimen.onboarding_photo_page_margin);

        int left = 0;
        int right = 0;
        // Pages sit edge to edge: with pages 1080 wide, the page at index 1 spans 1080 to 2160.
        for (int i = 0; i < pages.length; i++) {
            left = right;
            right = left + pageWidth;

            // Views are cached per layout id, so pages that share a layout share one adapter
            // across binds.
            ListItemAdapter<Void, Void> titleView = titleViews.get(pages[i].titleLayout);
            if (titleView == null) {
                titleView = new ListItemAdapter<>(pages[i].titleLayout);
                titleViews.put(pages[i].titleLayout, titleView);
            }

            canvas.place(titleView, null, left, 0, right, canvas.bounds.height, 0);

            ListItemAdapter<Void, Void> subtitleView = subtitleViews.get(pages[i].subtitleLayout);
            if (subtitleView == null) {
                subtitleView = new ListItemAdapter<>(pages[i].subtitleLayout);
                subtitleViews.put(pages[i].subtitleLayout, subtitleView);
            }

            canvas.place(subtitleView, null, left, 0, right, canvas.bounds.height, 2);

            if (Utilities.isTablet()) {
                OnboardingPhotoAdapter dataView = photoViews.get(pages[i].photoLayout);
                if (dataView == null) {
                    dataView = new OnboardingPhotoAdapter(pages[i].photoLayout);
                    photoViews.put(pages[i].photoLayout, dataView);
                }

                // The photo area is placed one margin wider on each side, while its start and end
                // positions stay at the page edges.
                ViewSlot photoSlot = canvas.place(dataView, pages[i],
                        left - positionOffset, 0, right + positionOffset, canvas.bounds.height, 3);
                photoSlot.startPosition = left;
                photoSlot.endPosition = right;
            } else {
                // Otherwise the photo layout goes into a plain adapter, placed within the page's
                // own bounds and given no page data.
                ListItemAdapter<Void, Void> fallbackView = fallbackViews.get(pages[i].photoLayout);
                if (fallbackView == null) {
                    fallbackView = new ListItemAdapter<>(pages[i].photoLayout);
                    fallbackViews.put(pages[i].photoLayout, fallbackView);
                }

                canvas.place(fallbackView, null, left, 0, right, canvas.bounds.height, 3);
            }

            // Each page's discrete position is its center, e.g. 1620 for the page spanning 1080 to
            // 2160.
            discrete[i] = new ListView.DiscreteItem(left + (right - left) / 2);
        }

        if (Utilities.isTablet()) {
            // On tablets the header size takes the same margin.
            canvas.headerSize = positionOffset;
        }

        listView2.setDiscreteData(discrete);
    }

    // Nested types

    public static class BackgroundOverlay extends ListItemAdapter<Void, Void> {
        public BackgroundOverlay() {
            super(R.layout.onboarding_background_overlay);
        }

        // Overrides ListItemAdapter

        @Override
        public float getOffsetX(View view, Void header, Void data, ListView listView, float scrollOffset) {
            // Returning zero keeps the overlay unshifted whatever the scroll offset.
            return 0f;
        }
    }
}
