/*
 * Asks SuggestionLoader for a suggestion once the activity exists, and on onResult stores it,
 * binds it and refreshes content and menu. It reports no data until a result with a non-null
 * suggestion arrives, and never allows refresh.
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseDataFragment extends DataBoundFragment<SuggestionResult> implements SuggestionLoader.SuggestionCallback {

    public SuggestionResult data;

    public SuggestionResult getData() {
        return data;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SuggestionLoader.load(this);
    }

    @Override
    public boolean allowsRefresh() {
        return false;
    }

    @Override
    public boolean hasNoData() {
        return data == null || data.suggestion == null;
    }

    @Override
    public void onResult(SuggestionResult result) {
        data = result;
        bindData(result);
        updateContent();
        invalidateMenu();
    }
}
