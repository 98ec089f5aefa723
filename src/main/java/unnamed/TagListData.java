package unnamed;

import java.util.List;

/**
 * The tags of one group as ItemsLoader loads them: those matching the search and all of them.
 */
public final class TagListData {
	public final List<Tag> searchTags;
	public final List<Tag> tags;
	public final SafeString groupId;

	public TagListData(List<Tag> searchTags, List<Tag> tags, SafeString groupId) {
		this.searchTags = searchTags;
		this.tags = tags;
		this.groupId = groupId;
	}
}
