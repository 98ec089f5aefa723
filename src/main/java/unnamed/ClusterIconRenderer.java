/*
 * Renders map-cluster count badges as bitmaps by writing the count into an inflated layout,
 * measuring it at its natural size and drawing it onto a transparent ARGB_8888 bitmap. Counts up
 * to 999 share one container and text view, so each getIcon call overwrites the previous text
 * before drawing. Larger counts all return the single bitmap drawn in the constructor with the
 * label "999+".
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import java.util.Locale;

public class ClusterIconRenderer {

    public static final String MAX_COUNT_LABEL = String.format("%d+", 999);
    public final Bitmap maxIcon;
    public ViewGroup container;
    public TextView countView;

    public ClusterIconRenderer(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        container = (ViewGroup) inflater.inflate(R.layout.discover_places_map_cluster, null);
        countView = container.findViewById(R.id.text);
        ViewGroup containerMax = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.discover_places_map_cluster_max, null);
        // The overflow icon is drawn once from its own layout and shared by every count above 999.
        maxIcon = renderToBitmap(containerMax, containerMax.<TextView>findViewById(R.id.text), MAX_COUNT_LABEL);
    }

    public final String formatCount(int count) {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%d", count);
    }

    public final int measuredHeight(ViewGroup v) {
        return v.getMeasuredHeight();
    }

    public final int measuredWidth(ViewGroup v) {
        return v.getMeasuredWidth();
    }

    public Bitmap getIcon(int count) {
        // 1000 returns the shared overflow bitmap; 42 draws a new bitmap labelled "42".
        if (isOverflow(count)) {
            return maxIcon;
        }

        String countLabel = formatCount(count);
        return renderToBitmap(container, countView, countLabel);
    }

    public final Bitmap renderToBitmap(ViewGroup container, TextView countView, String countLabel) {
        countView.setText(countLabel);
        // Measuring comes first because the bitmap is sized from the measured width and height.
        measureAndLayout(container);
        Bitmap icon = Bitmap.createBitmap(measuredWidth(container), measuredHeight(container), Bitmap.Config.ARGB_8888);
        // Cleared to transparent so areas the layout does not paint stay see-through.
        icon.eraseColor(Color.TRANSPARENT);
        container.draw(new Canvas(icon));

        return icon;
    }

    public final void measureAndLayout(ViewGroup container) {
        // UNSPECIFIED in both directions lets the layout take whatever size its content needs.
        int specSide = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(specSide, specSide);
        container.layout(0, 0, measuredWidth(container), measuredHeight(container));
    }

    public final boolean isOverflow(int count) {
        return count > 999;
    }
}
