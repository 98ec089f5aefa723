/*
 * Inflates the third-party import placeholder layout and fills the header's title and text with
 * top-level or subfolder strings depending on isTopLevel.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.brirotix.R;

public class ThirdPartyImportPlaceholder extends PlaceholderDelegate {

	public final boolean isTopLevel;

	public ThirdPartyImportPlaceholder(Resources res, boolean isTopLevel) {
		super(res, R.layout.placeholder_third_party_import);
		this.isTopLevel = isTopLevel;
	}

	@Override
	public ViewHolder findHeader(View base) {
		ViewHolder h = super.findHeader(base);
		// The views are cast to the app's TextView component but used through the framework
		// TextView type.
		TextView title = (com.brirotix.ui.components.TextView) base.findViewById(R.id.title);
		TextView text = (com.brirotix.ui.components.TextView) base.findViewById(R.id.text);
		title.setText(isTopLevel ? R.string.dropbox_placeholder_title : R.string.dropbox_subfolder_placeholder_title);
		text.setText(isTopLevel ? R.string.dropbox_placeholder_text : R.string.dropbox_subfolder_placeholder_text);
		return h;
	}
}
