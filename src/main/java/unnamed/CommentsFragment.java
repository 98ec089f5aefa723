package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.loader.content.Loader;

import com.brirotix.R;

public class CommentsFragment extends MiDriveCommentsFragment {
    @Override
    public void onLoadFinished(Loader<CommentsData> loader, CommentsData data) {
        super.onLoadFinished(loader, data);
        // Marks the item's comments seen when a media item is set and one of its comments is new.
        if (this.getMediaItemId() != null && data.flaggedCount > 0) {
            ChatNavigator.open(getActivity(), this.getMiDriveId(), this.getMediaItemId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must be set before the stub is inflated.
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.placeholder);
        viewStub.setLayoutResource(R.layout.placeholder_comments);
    }
}
