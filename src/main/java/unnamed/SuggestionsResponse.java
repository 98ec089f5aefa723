/*
 * Models the JSON shape of a suggestions reply, in which each suggestion has an action and file
 * ids.
 */
package unnamed;

import com.google.gson.annotations.JsonAdapter;
import com.brirotix.serverapi.json.ISODateAdapter;

public final class SuggestionsResponse implements JsonConvertible {
	public Suggestion suggestions[];

	public final static class Suggestion implements JsonConvertible {
		public SuggestedAction suggestedAction;

		public Long fileIds[];
	}

	public final static class SuggestedAction implements JsonConvertible {
		/**
		 * ISODateAdapter turns the date field into a Long and not into a date object.
		 */
		@JsonAdapter(ISODateAdapter.class)
		public Long createdOn;

		public Integer photoCount;

		public Integer videoCount;

		public Long id;

		public String location;

		public String userResponse;
	}
}
