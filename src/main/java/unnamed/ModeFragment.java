package unnamed;

import com.brirotix.R;

/**
 * The picker's photos source: the photos by month, picked the way VideoPickerFragment picks
 * videos.
 */
public class ModeFragment extends VideoPickerFragment {

    @Override
    public int getPickedMediaType() {
        return 1;
    }

    @Override
    public int getTitleRes() {
        return R.string.media_picker_source_photos;
    }

    @Override
    public PageTarget getPageTarget() {
        return PageTarget.photos();
    }
}
