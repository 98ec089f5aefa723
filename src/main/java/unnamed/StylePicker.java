package unnamed;

import android.os.Bundle;

public final class StylePicker implements BasePresenter, SelectionFilter<Long> {

    public boolean applyToAll;
    public Long selectedStyleId;
    public ItemStats styleList;
    public StyleListener defaultCallback;
    /**
     * Both fields start as the same no-op listener, so stop can restore it after setCallback
     * has replaced callback.
     */
    public StyleListener callback = defaultCallback = list -> { };
    public EventSubject<TextLayoutBlock> styleSubject = EventSubject.create();

    /**
     * Completes the style stream and falls back to the no-op callback.
     */
    @Override
    public void stop() {
        styleSubject.onComplete();
        callback = defaultCallback;
    }

    @Override
    public void start() { }

    public EventSubject<TextLayoutBlock> getStyleSubject() {
        return styleSubject;
    }

    public ItemStats getStyleList() {
        return styleList;
    }

    public Long getSelectedStyleId() {
        return selectedStyleId;
    }

    public boolean isApplyToAll() {
        return applyToAll;
    }

    @Override
    public boolean accepts(final Long styleId) {
        return NullSafe.equalsSafe(selectedStyleId, styleId);
    }

    /**
     * The callback sees the new items before styleList holds them. styleList must already be set.
     */
    public void setOnStyles(final IdIndexedList<MediaItem5> items) {
        callback.onStyles(items);
        styleList.items = items;
    }

    public void restoreState(final Bundle state) {
        if (state == null) {
            return;
        }
        // The id is read only when it was saved, so a missing key leaves the selection as it was
        // (possibly null) instead of 0.
        if (state.containsKey("KEY_SELECTED_STYLE_ID")) {
            selectedStyleId = state.getLong("KEY_SELECTED_STYLE_ID");
        }
        // A missing key gives false.
        applyToAll = state.getBoolean("KEY_APPLY_ALL");
    }

    public void saveState(final Bundle state) {
        if (selectedStyleId != null) {
            state.putLong("KEY_SELECTED_STYLE_ID", selectedStyleId);
        }
        state.putBoolean("KEY_APPLY_ALL", applyToAll);
    }

    public void setApplyToAll(final boolean applyToAll) {
        this.applyToAll = applyToAll;
    }

    public void setStyleList(final ItemStats styleList) {
        this.styleList = styleList;
        updateSelection();
    }

    public void setCallback(final StyleListener listener) {
        this.callback = listener;
    }

    /**
     * Returns true when styleId differs from the current selection, and makes it the new
     * selection. The thumbnail is emitted only if the item is found.
     */
    @Override
    public boolean rejects(final Long styleId) {
        if (!accepts(styleId)) {
            selectedStyleId = styleId;
            if (styleId != null && styleList != null && styleList.items != null) {
                final MediaItem5 mediaItem = styleList.items.getById(styleId);
                if (mediaItem != null) {
                    styleSubject.onNext(mediaItem.getTextLayout());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The page's own style: the one with the bufferedTime id, then the duration id, else the
     * first, or null when that id is not among the styles. styleList and styleList.items must be
     * non-null here.
     */
    public MediaItem5 getDefaultStyle() {
        Long time = styleList.bufferedTime != null ? styleList.bufferedTime : styleList.duration;
        return time != null ? styleList.items.getById(time) : styleList.items.get(0);
    }

    /**
     * styleList and styleList.items must be non-null here.
     */
    public final void updateSelection() {
        final Long selected = getSelectedStyleId();
        if (selected == null) {
            // No selection yet: pick the item by bufferedTime, then duration, else the first one
            Long time = styleList.bufferedTime;
            if (time == null) {
                time = styleList.duration;
            }
            final MediaItem5 item = time != null
                    ? styleList.items.getById(time)
                    : styleList.items.get(0);
            // selectedStyleId is null at this point, so a non-null id always becomes the
            // selection.
            if (item != null) {
                rejects(item.getId());
            }
        } else {
            final MediaItem5 mediaItem = styleList.items.getById(selected);
            if (mediaItem != null) {
                styleSubject.onNext(mediaItem.getTextLayout());
            }
        }
    }

    public interface StyleListener {
        void onStyles(IdIndexedList<MediaItem5> items);
    }
}
