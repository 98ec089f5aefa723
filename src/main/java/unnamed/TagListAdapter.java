/*
 * List adapter for tags that shows each tag's name and bolds the part that matches the host's
 * normalized query. It picks the background by whether the tag id is -1. findHeader builds each
 * view holder and attaches the one shared click listener, which looks up the tag bound to the
 * clicked view and passes it to host.bindTag.
 */
package unnamed;

import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import java.text.Normalizer;

public class TagListAdapter extends ListItemAdapter<TagListAdapter.ViewHolder, Tag> {

  public final EditTagsFragment host;
	public final View.OnClickListener itemClickListener;

	public TagListAdapter(
      EditTagsFragment host) {
		super(R.layout.midrive_tag_list_item);
		this.host = host;
    this.itemClickListener = createClickListener(host);
	}

	@Override
	public void onBindItem(View view, ViewHolder holder, Tag object) {

    CharSequence tagName = object.getName();

    String normalizedQuery = host.getNormalizedQuery();
    // An empty or null query skips highlighting, and the plain name is shown.
    if (!NullSafeStrings.isEmpty(normalizedQuery)) {

      String normalizedTagName = object.getNormalizedName();
      if (normalizedTagName != null) {

        // The offset found in the normalized name is applied directly to the displayed name; for
        // example, the query "ab" found at 3 bolds characters 3 to 5 of the displayed text.
        int position = normalizedTagName.indexOf(normalizedQuery);
        if (position >= 0) {

          tagName = Normalizer.normalize(tagName, Normalizer.Form.NFC);
          SpannableString string = new SpannableString(tagName);
          int boldStyle = android.graphics.Typeface.BOLD;
          string.setSpan(new StyleSpan(boldStyle), position, position + normalizedQuery.length(), 0);

          tagName = string;
        }
      }
    }

		holder.titleView.setText(tagName);
    holder.layout.setBackgroundResource(object.getTagId() == -1 ?
        R.drawable.midrive_tag_list_user_text_selector :
        R.drawable.midrive_tag_list_tag_selector);
  }
  
	@Override
	public ViewHolder findHeader(View parentView) {

		ViewHolder holder = new ViewHolder();
		holder.layout = parentView.findViewById(R.id.midrive_tag_list_tag_layout);
		holder.titleView = (TextView) parentView.findViewById(R.id.midrive_tag_list_tag);
    holder.layout.setOnClickListener(itemClickListener);

		return holder;
	}

  public final View.OnClickListener createClickListener(EditTagsFragment host) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Tag tag = TagListAdapter.this.getData(view);

        // A view with no bound tag ignores the click.
        if (tag != null) {
          host.bindTag(tag);
        }
      }
    };
  }

	public static class ViewHolder {
		public View layout;
		public TextView titleView;
	}
  
}
