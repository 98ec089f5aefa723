package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.thisday.photo.AnimatedPhotosLayout;

/**
 * The day's photos section: the photos drift up the screen in an AnimatedPhotosLayout. The section
 * shows once their thumbnails are loaded, and the day moves on to its next section when they have
 * passed.
 */
public class ThisDayCollectionsFragment extends BaseSubFragment {

    public AnimatedPhotosLayout photosLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        photosLayout = new AnimatedPhotosLayout(inflater.getContext());
        photosLayout.setId(R.id.this_day_photos_layout);
        return photosLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photosLayout.setOnThumbnailsLoadedListener(this::onThumbnailsLoaded);
        photosLayout.setOnAnimationFinishedListener(this::notifyShown);
    }

    private void onThumbnailsLoaded() {
        notifyHidden();
        photosLayout.resumeAnimation();
    }

    @Override
    public void onDayChanged(DayData day) {
        super.onDayChanged(day);
        if (day != null) {
            photosLayout.setItems(day.photos);
        }
    }

    @Override
    public String getTitle(Context context, DayData dayData) {
        return context.getResources().getQuantityString(R.plurals.photos_count, dayData.photoCount,
                dayData.photoCount);
    }

    /**
     * Watching the section again loads the day's photos and runs them from the bottom.
     */
    @Override
    public void setUpContent() {
        onDayChanged(parentHost.getDay());
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
