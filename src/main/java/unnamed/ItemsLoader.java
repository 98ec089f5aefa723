/*
 * Loads the tags of one group in the background, taking both the searchTags and the getTags lists
 * from TagStore. It reloads when the tags URI reports a change. While started, the loader is
 * registered with the TaskScheduler as a type-6 task, and it is removed again when stopped.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public class ItemsLoader extends AsyncLoader<TagListData>
{
	public final String groupId;
	public final TaskScheduler eventBus = TaskScheduler.getInstance();
	
	public ItemsLoader(Context context, String groupId)
	{
		super(context);
		this.groupId = groupId;
		observeUri(CollectionSortColumns.TAGS.uri);
	}
	
	@Override
	public TagListData loadInBackground(final TagListData data, final int loaderId)
	{
		final List<Tag> searchTags = TagStore.getInstance().searchTags( groupId );
		final List<Tag> result = TagStore.getInstance().getTags( groupId );
		// groupId goes into the result wrapped in a SafeString, alongside the two lists.
		return new TagListData(searchTags, result, new SafeString(groupId));
	}
	
	@Override
	public void onStartLoading()
	{
		super.onStartLoading();
		// Finishes the tag task without a retry before adding this loader, as TagListLoader does.
		// Stopping removes the loader only.
		eventBus.finishType6( false );
		eventBus.addType6Task(this);
	}
	
	@Override
	public void onStopLoading()
	{
		super.onStopLoading();
		eventBus.removeTask( this );
	}
}
