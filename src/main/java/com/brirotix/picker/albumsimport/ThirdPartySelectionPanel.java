/*
 * Builds a panel with a selection summary and a select-all button inflated into this view. Every
 * constructor inflates the layout, finds the views, resets the text to zero albums with the
 * select-all label, and only then hooks the button. Clicks go from the button's own listener to
 * whatever listener was stored last, while the owner switches the label between select and
 * deselect and updates the count.
 */
package com.brirotix.picker.albumsimport;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.LinearLayout;

import unnamed.ContextColors;
import unnamed.CustomTypefaceSpan;
import unnamed.TypefaceLoader;

public class ThirdPartySelectionPanel extends LinearLayout {

    public TextView titleText;
    public Button selectAllButton;
    public View.OnClickListener onSelectAllClickListener;

    public ThirdPartySelectionPanel(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initialize();
    }

    public ThirdPartySelectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ThirdPartySelectionPanel(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        inflate(getContext(), R.layout.third_party_import_selection_panel, this);

        findViews();
        resetSelectionState();

        setupListeners();
    }

    public final void findViews() {
        titleText = (TextView) findViewById(R.id.third_party_panel_text);
        selectAllButton = (Button) findViewById(R.id.third_party_select_all_button);
    }

    public final void setupListeners() {
        selectAllButton.setOnClickListener(v -> dispatchSelectAllClick(v));
    }

    /**
     * Reads the stored listener at click time, so a listener set after setup still works; with
     * none stored, the click is dropped.
     */
    private void dispatchSelectAllClick(View v) {
        if(onSelectAllClickListener != null) {
            onSelectAllClickListener.onClick(v);
        }
    }

    public final void resetSelectionState() {
        setSelectedAlbumsText(0);
        setSelectAllButton();
    }

    public void setDeselectAllButton() {
        selectAllButton.setText(R.string.third_party_deselect_all);
    }

    public void setOnSelectAllButtonClickListener(View.OnClickListener onClickListener) {
        onSelectAllClickListener = onClickListener;
    }

    public void setSelectAllButton() {
        selectAllButton.setText(R.string.third_party_select_all);
    }

    /**
     * The text color follows the enabled flag, white or white_50, so the two never disagree.
     */
    public void setSelectAllButtonEnabled(boolean enabled) {
        int textColorId = enabled ? R.color.white : R.color.white_50;
        int textColor = ContextColors.getColor(getContext(), textColorId);
        selectAllButton.setEnabled(enabled);
        selectAllButton.setTextColor(textColor);
    }

    /**
     * The count is both the plural quantity and its format argument. The span starts at the length
     * of the formatted count, so the full string must begin with that count: if the count reads as
     * eight characters, the span covers index 8 to the end.
     */
    public void setSelectedAlbumsText(int selectedAlbumsNumber) {
        String formattedAlbumsNumber = getResources().getQuantityString(R.plurals.albums_count, selectedAlbumsNumber, selectedAlbumsNumber);
        String completeString = getContext().getString(R.string.import_photo_or_video_selected, formattedAlbumsNumber);

        // Styles the text that follows the album count
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(TypefaceLoader.getTypeface(getResources(), 204));
        SpannableStringBuilder spannable = new SpannableStringBuilder(completeString);
        spannable.setSpan(typefaceSpan, formattedAlbumsNumber.length(), completeString.length(), 0);

        titleText.setText(spannable);
    }
}
