/*
 * Screen for editing the tags of the media items described by the "actionBuilder" bundle argument.
 * tagValues maps each normalized tag to its display text, while addedTags and removedTags record
 * the user's edits. A TagListLoader supplies the existing tags in tagData.headers, and pruneTags
 * merges them with the edits after every submit, removal, query change and load. Edits survive
 * recreation through saveTagState and restoreTagState. The done action either starts a
 * MediaActionBuilder carrying the changes or, in returning mode, sends them to the activity as a
 * message.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.components.EditableTagsLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class EditTagsFragment extends BaseRouteFragment implements LoaderManager.LoaderCallbacks<ItemSnapshot>, EditableTagsLayout.TagsListener {

    public String query;
    public String normalizedQuery;

    public ItemSnapshot tagData;

    /**
     * Keyed by normalized name with display text as value. Insertion order is kept, so re-putting
     * a removed key moves it to the end.
     */
    public final LinkedHashMap<String, String> tagValues = new LinkedHashMap<>();
    /**
     * addedTags and removedTags hold normalized names. Each submit or removal takes the tag out of
     * the other set, so user edits never leave a tag in both.
     */
    public final HashSet<String> addedTags = new HashSet<>();
    public final HashSet<String> removedTags = new HashSet<>();
    public final ActionBarButton doneAction = new ActionBarButton(R.layout.action_done, view -> onDoneClicked());
    public EditableTagsLayout tagsLayout;


    public long getMediaId() {
        return newActionBuilder().getMiDriveId();
    }

    public boolean containsTag(Tag tag) {
        return tagValues.containsKey(tag.getNormalizedName());
    }

    public void bindTag(Tag tag) {
        throw null;
    }

    public ItemSnapshot getTagData() {
        return tagData;
    }

    public long[] getMediaItemIds() {
        return newActionBuilder().getMediaItemIds();
    }

    public String getNormalizedQuery() {
        return normalizedQuery;
    }

    public boolean hasChanges() {
        return addedTags.size() != 0 || removedTags.size() != 0;
    }

    public boolean requiresPermission() {
        return newActionBuilder().hasMiDriveId();
    }

    public boolean isDone() {
        return newActionBuilder().hasMediaItems();
    }

    public boolean isReturningState() {
        return getBooleanArgument("returnState", false);
    }

    public String getQuery() {
        return query;
    }

    public LinkedHashMap<String, String> getTagValues() {
        return tagValues;
    }

    @Override
    public void onTagSubmitted(String tagText) {
        // Blank input is ignored. Removing the key before putting it moves an existing tag to the
        // end and replaces its display text with the newly typed form.
        String trimmed = tagText.trim();
        if (trimmed.length() == 0) {
            return;
        }
        String normalized = CollectionSortColumns.normalizeTag(trimmed);
        addedTags.add(normalized);
        removedTags.remove(normalized);
        tagValues.remove(normalized);
        tagValues.put(normalized, trimmed);
        pruneTags();
        notifyActivityResumed();
    }

    @Override
    public void onTagRemoved(String tag) {
        // Recording the removal stops pruneTags from restoring the tag out of tagData.headers.
        removedTags.add(tag);
        addedTags.remove(tag);
        tagValues.remove(tag);
        pruneTags();
        notifyActivityResumed();
    }


    /**
     * The first pass drops every key that is removed, or that is neither added nor loaded. The
     * second pass appends loaded tags that are absent and not removed. Example: loaded {a,b},
     * added {c}, removed {b} leaves a and c.
     */
    public void pruneTags() {
        for (Iterator<String> iterator = tagValues.keySet().iterator(); iterator.hasNext(); ) {
            String tag = iterator.next();
            if ((addedTags.contains(tag) || (tagData != null && tagData.headers.containsKey(tag))) && !removedTags.contains(tag)) {
                continue;
            }
            iterator.remove();
        }
        // Before the loader delivers, or when nothing was loaded, only the first pass runs.
        if (tagData == null || tagData.headers.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> entry : tagData.headers.entrySet()) {
            if (!removedTags.contains(entry.getKey()) && !tagValues.containsKey(entry.getKey())) {
                tagValues.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public MediaActionBuilder newActionBuilder() {
        return new MediaActionBuilder(getBundleArgument("actionBuilder"));
    }

    /**
     * The toolbar shows the done action; subclasses set the title and the navigation icon.
     */
    @Override
    public void updateActionBar() {
        super.updateActionBar();
        getToolbar().setActionButtons(doneAction);
    }

    /**
     * The done action applies the edits, or sends them back in returning mode.
     */
    public void onDoneClicked() {
        submitOrReturn();
    }

    /**
     * Returns null when nothing changed. Added tags are sent as their display text when tagValues
     * has one and fall back to the normalized name, while removed tags stay normalized.
     */
    public final MediaActionBuilder buildEditAction() {
        if (addedTags.size() == 0 && removedTags.size() == 0) {
            return null;
        }
        String[] addTags = addedTags.toArray(new String[addedTags.size()]);
        for (int i = 0; i < addTags.length; i++) {
            String realName = tagValues.get(addTags[i]);
            if (realName != null) {
                addTags[i] = realName;
            }
        }
        String[] removeTags = removedTags.toArray(new String[removedTags.size()]);
        MediaActionBuilder actionBuilder = new MediaActionBuilder(getBundleArgument("actionBuilder"));
        actionBuilder.setAddTags(addTags);
        // Removals are passed on only when the builder has a MiDrive id or covers exactly one
        // item. Additions are always passed.
        if (actionBuilder.hasMiDriveId() || actionBuilder.getTotalItemCount() == 1) {
            actionBuilder.setRemoveTags(removeTags);
        }
        // The full current tag list is sent as display texts, in tagValues order.
        actionBuilder.setSelectedTags(getTagValues().values().toArray(new String[0]));
        return actionBuilder;
    }

    public final void submitOrReturn() {
        // Returning mode sends the state in the same bundle format saveTagState writes and starts
        // no action.
        if (isReturningState()) {
            Bundle data = new Bundle();
            saveTagState(data);
            sendActivityMessage(R.id.message_edited_tags, data);
            return;
        }
        MediaActionBuilder actionBuilder = buildEditAction();
        if (actionBuilder == null) {
            return;
        }
        actionBuilder.start(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_edit_tags, container, false);
    }

    /**
     * The layout shows the tags being edited and tells this fragment of the ones typed or removed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagsLayout = AppViewUtils.findChildView(view, R.id.tags_layout);
        tagsLayout.setListener(this);
    }

    /**
     * Each pass after a change (notifyActivityResumed) shows the toolbar and the tags as they now
     * stand.
     */
    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        tagsLayout.setTagNames(tagValues);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader's result arrives in onLoadFinished, which merges it into tagValues.
        getLoaderManager().initLoader(R.id.loader_edit_tags, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the initialState argument, so a recreated screen keeps the user's
        // edits rather than the starting set.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getBundleArgument("initialState");
        if (bundle != null) {
            restoreTagState(bundle);
        }
    }

    @Override
    public Loader<ItemSnapshot> onCreateLoader(int id, Bundle args) {
        return new TagListLoader(getActivity(), newActionBuilder());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when the builder lists exactly one media item does ChatNavigator open it.
        if (isDone()) {
            long[] mediaIds = getMediaItemIds();
            if (mediaIds != null && mediaIds.length == 1) {
                ChatNavigator.open(getActivity(), mediaIds[0]);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveTagState(outState);
    }

    /**
     * Keys and values come from the same LinkedHashMap in the same order, so index i of both
     * arrays describes one tag.
     */
    public final void saveTagState(Bundle outState) {
        int length = tagValues.size();
        String[] selectedKeys = tagValues.keySet().toArray(new String[length]);
        String[] selectedValues = tagValues.values().toArray(new String[length]);
        String[] allAddedTags = addedTags.toArray(new String[addedTags.size()]);
        String[] allRemovedTags = removedTags.toArray(new String[removedTags.size()]);
        outState.putStringArray("selectedTagsKeys", selectedKeys);
        outState.putStringArray("selectedTagsValues", selectedValues);
        outState.putStringArray("addedTagsValues", allAddedTags);
        outState.putStringArray("removedTagsValues", allRemovedTags);
    }

    public final void restoreTagState(Bundle savedInstanceState) {
        String[] selectedKeys = savedInstanceState.getStringArray("selectedTagsKeys");
        String[] selectedValues = savedInstanceState.getStringArray("selectedTagsValues");
        String[] addedTags = savedInstanceState.getStringArray("addedTagsValues");
        String[] removedTags = savedInstanceState.getStringArray("removedTagsValues");

        // Pairs the arrays by index and adds into the existing collections rather than clearing
        // them first.
        if (selectedKeys != null && selectedValues != null) {
            for (int i = 0; i < selectedKeys.length; i++) {
                tagValues.put(selectedKeys[i], selectedValues[i]);
            }
        }

        if (addedTags != null) {
            Collections.addAll(this.addedTags, addedTags);
        }

        if (removedTags != null) {
            Collections.addAll(this.removedTags, removedTags);
        }
    }

    @Override
    public void onInputTextChanged(CharSequence s) {
        // When areEqual reports the text unchanged, nothing is recomputed.
        if (NullSafeStrings.areEqual(query, s)) {
            return;
        }
        query = s.toString();
        normalizedQuery = CollectionSortColumns.normalizeTag(s);
        pruneTags();
        notifyActivityResumed();
    }

    @Override
    public void onLoadFinished(Loader<ItemSnapshot> loader, ItemSnapshot data) {
        // pruneTags merges the loaded tags, skipping those the user removed and keeping the
        // display text of tags already present.
        tagData = data;
        pruneTags();
        notifyActivityResumed();
    }

    @Override
    public void onLoaderReset(Loader<ItemSnapshot> loader) {
    }

}
