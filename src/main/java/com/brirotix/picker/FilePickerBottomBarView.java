/*
 * A bottom bar for the file picker that shows a selection summary and a select-all toggle, with
 * its children inflated from file_picker_view. onFinishInflate binds the two children and gives
 * the summary a tag handler that wraps tagged text in a bold typeface span. totalText and
 * selectAllButton stay null until then, and updateState and setSelectAllClickListener both rely on
 * them. Callers pass counts to updateState, which sets the button's label and activated state and
 * rebuilds the summary.
 */
package com.brirotix.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.LinearLayout;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.text.Text;

import unnamed.CustomTagHandler;
import unnamed.CustomTypefaceSpan;
import unnamed.TypefaceLoader;

public final class FilePickerBottomBarView extends LinearLayout {

    public TextView totalText;
    public Button selectAllButton;

    public FilePickerBottomBarView(Context context) {
        super(context);
        inflateLayout();
    }

    public FilePickerBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FilePickerBottomBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.file_picker_view, this);
    }

    /**
     * One of four texts is chosen. Both counts non-zero gives the combined string. One non-zero
     * count gives the single-kind string with that count's plural, e.g. photos 2 and videos 0
     * gives the photos plural for 2. Both zero gives the none-selected string.
     */
    public final Text buildSelectionText(int photosToUpload, int videosToUpload) {
        Text text;
        if (photosToUpload != 0 && videosToUpload != 0) {
            Text photosText = Text.ofPlural(R.plurals.photos_count, photosToUpload, photosToUpload);
            Text videosText = Text.ofPlural(R.plurals.videos_count, videosToUpload, videosToUpload);

            text = Text.ofResource(R.string.upload_picker_photo_and_video_selected, photosText, videosText);
        } else if (photosToUpload != 0) {
            Text countText = Text.ofPlural(R.plurals.photos_count, photosToUpload, photosToUpload);
            text = Text.ofResource(R.string.upload_picker_photo_or_video_selected, countText);
        } else if (videosToUpload != 0) {
            Text countText = Text.ofPlural(R.plurals.videos_count, videosToUpload, videosToUpload);
            text = Text.ofResource(R.string.upload_picker_photo_or_video_selected, countText);
        } else {
            text = Text.ofResource(R.string.upload_picker_no_items_selected);
        }

        return text.asHtml();
    }

    public void updateState(int totalItems, int selectedItems, int photosToUpload, int videosToUpload) {
        // Only true when every item is selected and at least one is; 0 of 0 stays false, so an
        // empty list still offers "select all". For example, 5 of 5 shows "deselect all" and
        // activates the button.
        boolean selected = selectedItems != 0 && selectedItems == totalItems;

        selectAllButton.setTextResource(selected ? R.string.edit_mode_deselect_all : R.string.edit_mode_select_all);
        selectAllButton.setActivated(selected);

        totalText.setText(buildSelectionText(photosToUpload, videosToUpload));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        totalText = findViewById(R.id.file_picker_total);
        selectAllButton = findViewById(R.id.file_picker_select_all);
        // The typeface is loaded once here and captured by the span factory, so each tag reuses
        // it.
        Typeface boldLato = TypefaceLoader.getTypeface(getResources(), 202);
        totalText.setTagHandler(new CustomTagHandler(attributes -> new CustomTypefaceSpan(boldLato)));
    }

    public void setSelectAllClickListener(View.OnClickListener listener) {
        selectAllButton.setOnClickListener(listener);
    }
}
