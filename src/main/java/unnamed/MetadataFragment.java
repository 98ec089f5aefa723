/*
 * Drives a metadata detail screen for one media item. onViewCreated binds every child view, wires
 * the caption editor and hooks the click and focus listeners, in that order, because the later
 * steps use fields set by bindViews. Subclasses supply the reactions to edit, stop, delete, focus
 * and back requests through the abstract hooks. The action bar is configured differently on phones
 * and tablets. A caption edited in place is saved through an update service when the editor action
 * completes.
 */
package unnamed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.brirotix.R;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.TagsLayout;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.thumbnails.ICThumbnailView;

public abstract class MetadataFragment extends BaseDetailFragment {

    public TextView dateTaken, fileDimensions, fileSize, duration, bitrate, localPath, userName;
    public View videoDataContainer, systemPanelBackground, durationContainer, dateTakenContainer, fileDimensionsContainer, bitrateContainer, localPathContainer;
    public View collectionsSection, cameraInfoSection, tagsDelimiter, collectionDelimiter, userInfo, mainSection, locationSection, tagsSection, loadProgress;
    public TextView cameraMeteringMode, cameraOrientation, cameraFocalLength, cameraWhiteBalance, cameraLens, cameraFlash, cameraModel, cameraFNumber, cameraExpTime, cameraIso;
    public ICThumbnailView userPic;
    public TagsLayout collections;
    public TagsLayout tags;

    public View captionEditButton;
    public EditText captionEdit;
    public View captionEditContainer;

    public int accentColor;
    public FrameLayout mapPlaceholder;
    public ScrollView scrollView;
    public View layout;

    public TextView captionContent, locationContent;
    public View captionContentContainer;

    public ActionBar actionBar;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The accent colour is resolved once per fragment and reused for the tablet action bar
        // text.
        accentColor = ContextColors.getColor(getContext(), R.color.green);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_metadata, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setupCaptionEditor();
        setupListeners();
    }

    private boolean handleEditorAction(final android.widget.TextView view, final int actionId, final KeyEvent event) {
        // Either the IME Done action or a hardware Enter key counts as handled. Saving happens
        // only when there is no key event or on key-down, so an Enter press saves once and its
        // key-up is still consumed. Example: typing "  trip " and pressing Done saves "trip".
        final boolean handled = actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        if (handled && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            setCaptionEditing(false);
            saveCaption(view.getText().toString().trim());
        }
        return handled;
    }

    private void onStopEditClick(final View view) {
        onStopEditRequested();
    }

    private void onDeleteClick(final View view) {
        onDeleteRequested();
    }

    private void onEditButtonClick(final View view) {
        onEditRequested();
    }

    private void onCaptionFocusChange(final View view, final boolean hasFocus) {
        onCaptionFocusChanged(hasFocus);
    }

    /**
     * Called when the stop button inside the caption editor is clicked.
     */
    public abstract void onStopEditRequested();

    public abstract void onDeleteRequested();

    public abstract void onEditRequested();

    public abstract void onCaptionFocusChanged(boolean hasFocus);

    /**
     * Built when the fragment is constructed; a click is routed to onDeleteRequested.
     */
    public ActionBarButton deleteAction = new ActionBarButton(R.layout.action_delete, v -> onDeleteClick(v));


    @Override
    public void updateActionBar() {
        super.updateActionBar();
        // Fragments not currently visible to the user leave the bars untouched after the base
        // class update.
        if (!getUserVisibleHint()) {
            return;
        }
        actionBar.showDefaultState();

        // On phones the shared toolbar is configured; the local variable actionBar here is that
        // toolbar and shadows the field. Delete is shown only for remote items with loaded
        // metadata.
        if (!Utilities.isTablet(getResources())) {
            final ToolbarView actionBar = getToolbar();
            actionBar.setNavigationIcon(R.drawable.i_24_nav_back);
            actionBar.setTitle(R.string.metadata_title);
            actionBar.setActionButtons(deleteAction);
            actionBar.setBackgroundResource(R.drawable.default_action_bar_background);
            deleteAction.setVisibleState(metadata != null && metadata.isRemote);
        } else {
            // On tablets the fragment's own action bar is used, with a green cross icon, no
            // background and the accent text colour.
            this.actionBar.setTitle(R.string.metadata_title);
            this.actionBar.setNavigationIcon(R.drawable.i_24_nav_cross, R.color.green);
            this.actionBar.setBackgroundResource(0);
            this.actionBar.setTextColor(accentColor);
        }
    }

    @Override
    public void resetActionBar() {
        super.resetActionBar();
        actionBar.reset();
    }


    public abstract void onNavigateBack();

    private void onNavigationClick(final View v) {
        // Back navigation is ignored while the fragment is not active.
        if (isActive()) {
            onNavigateBack();
        }
    }

    @Override
    public void showLocation(final LocationInfo location) {
        // A missing location or an empty address both fall back to the "no location" string.
        final boolean hasLocation = location != null && !NullSafeStrings.isEmpty(location.getAddress());
        if (hasLocation) {
            locationContent.setTextString(location.getAddress());
        } else {
            locationContent.setText(getString(R.string.metadata_no_location));
        }
    }

    public final void setupCaptionEditor() {
        captionEdit.setOnEditorActionListener((view, actionId, event) -> handleEditorAction(view, actionId, event));

        // Phones get a translucent white background and editable tags; tablets keep the layout's
        // defaults.
        if (!Utilities.isTablet(getResources())) {
            layout.setBackgroundColor(getResources().getColor(R.color.white_70));
            tags.setManageable(true);
        }
    }


    /**
     * Must run before setupCaptionEditor and setupListeners, which dereference these fields. The
     * stop button is not kept in a field; only its click listener is attached here.
     */
    public final void bindViews(final View v) {
        actionBar = AppViewUtils.findChildView(v, R.id.action_bar);
        cameraMeteringMode = AppViewUtils.findChildView(v, R.id.metadata_camera_metering_mode);
        mainSection = AppViewUtils.findChildView(v, R.id.metadata_main_section);
        dateTakenContainer = AppViewUtils.findChildView(v, R.id.metadata_date_taken_container);
        dateTaken = AppViewUtils.findChildView(v, R.id.metadata_date_taken);
        cameraFlash = AppViewUtils.findChildView(v, R.id.metadata_camera_flash);
        duration = AppViewUtils.findChildView(v, R.id.metadata_duration);
        collectionsSection = AppViewUtils.findChildView(v, R.id.metadata_collections_section);
        cameraLens = AppViewUtils.findChildView(v, R.id.metadata_camera_lens);
        tags = AppViewUtils.findChildView(v, R.id.metadata_tags);
        scrollView = AppViewUtils.findChildView(v, R.id.metadata_scroll);
        bitrateContainer = AppViewUtils.findChildView(v, R.id.metadata_bitrate_container);
        bitrate = AppViewUtils.findChildView(v, R.id.metadata_bitrate);
        localPathContainer = AppViewUtils.findChildView(v, R.id.metadata_local_path_container);
        localPath = AppViewUtils.findChildView(v, R.id.metadata_local_path);
        locationContent = AppViewUtils.findChildView(v, R.id.metadata_location_content);
        captionContentContainer = AppViewUtils.findChildView(v, R.id.metadata_caption_content_container);
        fileSize = AppViewUtils.findChildView(v, R.id.metadata_file_size);
        durationContainer = AppViewUtils.findChildView(v, R.id.metadata_duration_container);
        collectionDelimiter = AppViewUtils.findChildView(v, R.id.metadata_collection_delimiter);
        loadProgress = AppViewUtils.findChildView(v, R.id.metadata_load_progress);
        cameraWhiteBalance = AppViewUtils.findChildView(v, R.id.metadata_camera_white_balance);
        userPic = AppViewUtils.findChildView(v, R.id.metadata_userpic);
        mapPlaceholder = AppViewUtils.findChildView(v, R.id.metadata_map_placeholder);
        captionEdit = AppViewUtils.findChildView(v, R.id.metadata_caption_edit);
        cameraIso = AppViewUtils.findChildView(v, R.id.metadata_camera_iso);
        cameraFocalLength = AppViewUtils.findChildView(v, R.id.metadata_camera_focal_length);
        cameraFNumber = AppViewUtils.findChildView(v, R.id.metadata_camera_f_number);
        cameraExpTime = AppViewUtils.findChildView(v, R.id.metadata_camera_exp_time);
        cameraInfoSection = AppViewUtils.findChildView(v, R.id.metadata_camera_info_section);
        tagsSection = AppViewUtils.findChildView(v, R.id.metadata_tags_section);
        layout = AppViewUtils.findChildView(v, R.id.metadata_layout);
        fileDimensions = AppViewUtils.findChildView(v, R.id.metadata_file_dimensions);
        tagsDelimiter = AppViewUtils.findChildView(v, R.id.metadata_tags_delimiter);
        captionEditContainer = AppViewUtils.findChildView(v, R.id.metadata_caption_edit_container);
        locationSection = AppViewUtils.findChildView(v, R.id.preview_location_section);
        userInfo = AppViewUtils.findChildView(v, R.id.metadata_user_info);
        cameraOrientation = AppViewUtils.findChildView(v, R.id.metadata_camera_orientation);
        cameraModel = AppViewUtils.findChildView(v, R.id.metadata_camera_model);
        userName = AppViewUtils.findChildView(v, R.id.user_name);
        captionEditButton = AppViewUtils.findChildView(v, R.id.metadata_caption_edit_button);
        videoDataContainer = AppViewUtils.findChildView(v, R.id.metadata_video_data_container);
        collections = AppViewUtils.findChildView(v, R.id.metadata_collections);
        captionContent = AppViewUtils.findChildView(v, R.id.metadata_caption_content);
        fileDimensionsContainer = AppViewUtils.findChildView(v, R.id.metadata_file_dimensions_container);
        systemPanelBackground = AppViewUtils.findChildView(v, R.id.system_panel_background_view);
        // The system panel background is hidden on tablets and shown on phones.
        systemPanelBackground.setVisibility(Utilities.isTablet(getResources()) ? View.GONE : View.VISIBLE);
        AppViewUtils.findChildView(v, R.id.metadata_caption_edit_stop_button).setOnClickListener(vv -> onStopEditClick(vv));
    }

    public void setCaptionEditing(final boolean editing) {
        // INVISIBLE rather than GONE keeps both containers' space in the layout, so swapping
        // between reading and editing doesn't shift the content below.
        captionContentContainer.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
        captionEditContainer.setVisibility(editing ? View.VISIBLE : View.INVISIBLE);

        if (editing) {
            captionEdit.requestFocus();
        } else {
            captionEdit.clearFocus();
        }
    }

    /**
     * metadata must be non-null here because its caption is read. The displayed caption is updated
     * at once, before the update service has run.
     */
    public final void saveCaption(final String caption) {
        // Only non-empty captions that differ from the current one are sent
        if (!NullSafeStrings.isEmpty(caption) && !NullSafeStrings.areEqual(metadata.caption, caption)) {
            captionContent.setText(caption);
            new UpdateCaptionBuilder().setMediaItemId(metadata.id).setCaption(caption).startUpdateService(getContext());
        }
    }

    public final void setupListeners() {
        // The navigation button is wired here, so actionBar must already be bound.
        captionEditButton.setOnClickListener(v -> onEditButtonClick(v));
        captionEdit.setOnFocusChangeListener((v, hasFocus) -> onCaptionFocusChange(v, hasFocus));
        actionBar.setNavigationBtnClickListener(v -> onNavigationClick(v));
    }

}
