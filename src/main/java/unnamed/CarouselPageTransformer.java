/*
 * Applies a ViewPager2.PageTransformer to each page the LinearLayoutManager currently holds
 * whenever the pager reports scroll progress, acting as an OnPageChangeCallback whose only active
 * hook is onPageScrolled. The transformer is set through setPageTransformer; while it is null,
 * scroll events are ignored.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Locale;

// Класс-обертка над ViewPager2.PageTransformer, применяющая его к страницам при прокрутке
public final class CarouselPageTransformer extends ViewPager2.OnPageChangeCallback {
    public ViewPager2.PageTransformer pageTransformer;
    public final LinearLayoutManager layoutManager;

    public CarouselPageTransformer(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public ViewPager2.PageTransformer getPageTransformer() {
        return pageTransformer;
    }

    public void setPageTransformer(ViewPager2.PageTransformer transformer) {
        this.pageTransformer = transformer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageTransformer == null) {
            return;
        }

        float transformOffset = -positionOffset;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            // A null child within the reported count fails fast, reporting the index and the child
            // count.
            if (view == null) {
                throw new IllegalStateException(String.format(Locale.US,
                        "LayoutManager returned a null child at pos %d/%d while transforming pages",
                        i, layoutManager.getChildCount()));
            }

            int currentPos = layoutManager.getPosition(view);
            int absPositionInView = currentPos - position;
            // Each page's offset is its adapter position minus the pager position minus the scroll
            // fraction: at position 3 with offset 0.25, page 3 gets -0.25 and page 4 gets 0.75.
            float viewOffset = transformOffset + absPositionInView;

            pageTransformer.transformPage(view, viewOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // ignored
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ignored
    }
}
