/*
 * Adapts the comments screen to a media viewer. After the base view is created, it gives the list,
 * the placeholder and the activity indicator the same layout flags, inflates a hidden placeholder
 * stored under key 1024, and caches the title and description views. On each view update, if the
 * host activity tracks the soft keyboard, both views are hidden while the keyboard shows and are
 * shown again once it closes.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.brirotix.R;
import com.brirotix.ui.components.ContentFrame;
import com.brirotix.ui.components.SoftInputWatchActivity;

public class MediaViewerCommentsFragment extends CommentsFragment {

	public View descriptionView;
	public View titleView;

	@Override
	public void updateViews() {
		super.updateViews();

		// The lookup is repeated while either view is still null; findCommentViews does nothing
		// while the fragment has no view.
		if (!areViewsReady()) {
			findCommentViews();
		}
		if (getActivity() instanceof SoftInputWatchActivity) {
			if (areViewsReady()) {
				// GONE removes the views from the layout, so their space goes to the list and
				// input while typing.
				boolean showInput = ((SoftInputWatchActivity) getActivity()).isSoftInputShown();
				titleView.setVisibility(showInput ? View.GONE : View.VISIBLE);
				descriptionView.setVisibility(showInput ? View.GONE : View.VISIBLE);
			}
		}
	}

	public final void findCommentViews() {
		View view = getView();
		if (view == null) {
			return;
		}
		titleView = view.findViewById(R.id.mi_drive_comments_title);
		descriptionView = view.findViewById(R.id.mi_drive_comments_desctiption);
	}

	public boolean hasNoComments() {
		// True only when the data and its item list both exist and the list is empty; null data or
		// a null list counts as not empty.
		return getCommentsData() != null && getCommentsData().items != null && getCommentsData().items.size() == 0;
	}

	public final boolean areViewsReady() {
		return descriptionView != null && titleView != null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		View list = view.findViewById(R.id.list);
		ContentFrame.ContentFrameLayoutParams l = (ContentFrame.ContentFrameLayoutParams) list.getLayoutParams();
		l.setLayoutFlags(29);
		list.setLayoutParams(l);
		list.setBackgroundResource(R.color.white_80);

		ViewStub placeholder = (ViewStub) view.findViewById(R.id.placeholder);
		ContentFrame.ContentFrameLayoutParams l2 = (ContentFrame.ContentFrameLayoutParams) placeholder.getLayoutParams();
		l2.setLayoutFlags(29);
		placeholder.setLayoutParams(l2);
		placeholder.setLayoutResource(R.layout.placeholder_media_viewer_comments);
		// ViewStub.inflate swaps the stub for the layout and returns it; the placeholder is hidden
		// straight away and then stored in placeholderViews under key 1024.
		View commentsPlaceholder = placeholder.inflate();
		commentsPlaceholder.setVisibility(View.GONE);

		placeholderViews.put(1024, commentsPlaceholder);

		View indicator = view.findViewById(R.id.mi_drive_comments_activity_indicator);
		ContentFrame.ContentFrameLayoutParams l3 = (ContentFrame.ContentFrameLayoutParams) indicator.getLayoutParams();
		l3.setLayoutFlags(29);
		indicator.setLayoutParams(l3);

		// Caches the views here, so updateViews can skip the lookup when they were found.
		findCommentViews();
	}
}
