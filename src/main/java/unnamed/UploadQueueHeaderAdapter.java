package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * Adapter for the upload queue's first section, the uploads that finished lately. Each row shows
 * the item's thumbnail, name and size in the queue's row layout, without drag or swipe; a click
 * logs the record through the fragment.
 */
public class UploadQueueHeaderAdapter extends ListItemAdapter<UploadQueueAdapter.UploadQueueViewHolder, RecentUploadRecord> {

    public final UploadQueueFragment presenter;

    public UploadQueueHeaderAdapter(UploadQueueFragment presenter) {
        super(R.layout.upload_queue_item);
        this.presenter = presenter;
    }

    @Override
    public UploadQueueAdapter.UploadQueueViewHolder findHeader(View view) {
        UploadQueueAdapter.UploadQueueViewHolder item = new UploadQueueAdapter.UploadQueueViewHolder();
        item.thumbnail = (MediaItemView) view.findViewById(R.id.upload_thumbnail);
        item.title = (TextView) view.findViewById(R.id.title);
        item.statusText = (TextView) view.findViewById(R.id.upload_queue_item_status);
        view.findViewById(R.id.upload_queue_item_drag_handle).setVisibility(View.GONE);
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        view.setOnClickListener(v -> consumeData(v, presenter::logItemSelected));
        return item;
    }

    @Override
    public void onBindItem(View listItem, UploadQueueAdapter.UploadQueueViewHolder viewHolder, RecentUploadRecord record) {
        viewHolder.thumbnail.setMediaItemInfo(record.getUploadState());
        viewHolder.title.setText(record.getFileName());
        viewHolder.statusText.setText(UploadQueueAdapter.SIZE_LABELS.format(record.getFileSize()));
    }
}
