/*
 * Builds and lays out a MarkerView for one tag on a background thread, then hands the finished
 * marker to resultSink on the main thread. thumbnailSink is attached to the marker itself, so
 * thumbnail-loaded events are reported separately from this task's result.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.brirotix.discover.map.MarkerView;

public class MarkerThumbnailTask extends AsyncTask<Void, Void, Void> {
    public final LevelItem        tagInfo;
    public final Context context;
    public final int             width;
    public final int              height;
    public final ResultCallback<MarkerView> resultSink;
    public final ResultCallback<MarkerView> thumbnailSink;
    public MarkerView          marker;

    public MarkerThumbnailTask(Context context, LevelItem tagInfo, int width, int height,
                        ResultCallback<MarkerView> eventSink, ResultCallback<MarkerView> eventSink2) {
        this.context = context;
        this.tagInfo = tagInfo;
        this.width = width;
        this.height = height;
        this.resultSink = eventSink;
        this.thumbnailSink = eventSink2;
    }

    @Override
    public Void doInBackground(Void... params) {
        if (isCancelled()) {
            return null;
        }
        marker = new MarkerView(context);
        marker.setOnThumbnailLoadedListener(thumbnailSink);
        marker.setTagInfo(tagInfo);
        // EXACTLY specs force the marker to width by height whatever size it would prefer. The
        // following layout call then reuses the marker's current bounds.
        marker.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        marker.prepareLayout();
        marker.layout(marker.getLeft(), marker.getTop(),
                marker.getRight(), marker.getBottom());
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);

        // A cancelled task delivers nothing to resultSink. If it was cancelled before
        // doInBackground did its work, marker would still be null.
        if (!isCancelled()) {
            resultSink.onResult(marker);
        }
    }
}
