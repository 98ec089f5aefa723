/*
 * Tracks one selected item id over a CoverData source and publishes the matching item through a
 * BehaviorSubject, which replays the latest item to new subscribers. attach must run before
 * rejects or syncSelection, as both read dataSource. The id survives recreation through saveState
 * and restoreState.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SingleSelectionPresenter implements BasePresenter, SelectionFilter<Long> {

	public BehaviorSubject<MediaItem5> selectionSubject = BehaviorSubject.create();

	public CoverData dataSource;
	public Long selectedId;

	// region Lifecycle

	@Override
	public void stop() {
		// Once completed, the subject ignores any further items.
		selectionSubject.onComplete();
	}

	@Override
	public void start() {
	}

	// endregion

	// region Properties

	@NonNull
	public BehaviorSubject<MediaItem5> getSelectionSubject() {
		return selectionSubject;
	}

	@NonNull
	public CoverData getDataSource() {
		return dataSource;
	}

	@Nullable
	public Long getSelectedId() {
		return selectedId;
	}

	// endregion

	// region Selection handling

	@Override
	public boolean accepts(@Nullable Long id) {
		return NullSafe.equalsSafe(selectedId, id);
	}

	public void restoreState(@Nullable Bundle state) {
		if (state == null) {
			return;
		}

		// An absent key leaves the current id, so a null selection, which saveState never writes,
		// restores as null.
		if (state.containsKey("KEY_SELECTED_ITEM_ID")) {
			selectedId =state.getLong("KEY_SELECTED_ITEM_ID");
		}
	}

	public void saveState(@NonNull Bundle state) {
		if (selectedId != null) {
			state.putLong("KEY_SELECTED_ITEM_ID", selectedId);
		}
	}

	// endregion

	// region Actions

	public void attach(@NonNull CoverData dataSource) {
		this.dataSource = dataSource;
		syncSelection();
	}

	@Override
	public boolean rejects(@Nullable Long id) {
		// Returns true and switches selection only when id differs from the current one; an id not
		// found in the data source is still stored but emits nothing.
		if (!accepts(id)) {
			selectedId = id;
			if (id != null) {
				final MediaItem5 item = dataSource.items.getById(id);
				if (item != null) selectionSubject.onNext(item);
			}
			return true;
		} else {
			return false;
		}
	}

	// endregion

	// region Helper

	public final void syncSelection() {
		// Requires attach to have set dataSource. With no selection it picks defaultId, otherwise
		// the first item. An unknown defaultId selects nothing.
		final Long id = getSelectedId();
		if (id == null) {
			final MediaItem5 item;
			final CoverData data = dataSource;
			final Long defaultId = data.coverItemId;

			if (defaultId != null) {
				item = data.items.getById(defaultId);
			} else {
				item = data.items.get(0);
			}

			// Going through rejects both stores the id and emits the item.
			if (item != null) rejects(item.getId());
		} else {
			// With a selection already set, such as one from restoreState, the item is emitted
			// again from the newly attached source.
			final MediaItem5 item = dataSource.items.getById(id);
			if (item != null) selectionSubject.onNext(item);
		}
	}

	// endregion
}
