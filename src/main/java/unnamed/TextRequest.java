/*
 * Immutable holder for a text request. It bundles the text, a FilterType, a callback, a CancelFlag
 * and a string key, and all fields are set once in the constructor.
 */
package unnamed;

import com.brirotix.util.text.Text;

/**
 * Request object.
 */
public final class TextRequest {

	public interface Callback {
		/**
		 * Receives an int along with the request itself, so the callback can reach all fields of
		 * the request.
		 */
		void onResult(int metaKey, TextRequest request);
	}

	public final Text text;
	public final FilterType meta;
	public final Callback callback;
	public final CancelFlag scheduler;
	public final String key;

	public TextRequest(Text text, FilterType meta,
					   Callback callback, CancelFlag scheduler,
					   String key) {
		this.text = text;
		this.meta = meta;
		this.callback = callback;
		this.scheduler = scheduler;
		this.key = key;
	}

}
