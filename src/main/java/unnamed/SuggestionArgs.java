package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * The arguments of the drive suggestion actions: the suggestion's local id and, for its
 * notification, whether the user dismissed it. send asks ActionService to ignore the suggestion.
 */
public class SuggestionArgs {

	private static final String ARG_ITEM_ID = "itemId";
	private static final String ARG_DISMISSED = "dismissed";

	public final Bundle args;

	public SuggestionArgs() {
		this(null);
	}

	public SuggestionArgs(Bundle sourceBundle) {
		this.args = sourceBundle == null ? new Bundle() : sourceBundle;
	}

	public long getItemId() {
		return args.getLong(ARG_ITEM_ID, Long.MIN_VALUE);
	}

	public boolean isDismissed() {
		return args.getBoolean(ARG_DISMISSED);
	}

	public SuggestionArgs setItemId(long itemId) {
		args.putLong(ARG_ITEM_ID, itemId);
		return this;
	}

	public SuggestionArgs setDismissed(boolean dismissed) {
		args.putBoolean(ARG_DISMISSED, dismissed);
		return this;
	}

	public void send(Context context) {
		Intent intent = new Intent(context, ActionService.class);
		intent.setAction("ACTION_IGNORE_SUGGESTION");
		intent.putExtra("EXTRA_ACTION_BUILDER", args);
		context.startService(intent);
	}
}
