/*
 * Shows the comments of the media item named by mediaItemId inside the drive given by the
 * miDriveId argument, with an input panel for writing or editing a comment. onViewCreated wires up
 * the views and the adapter. onActivityCreated restores mediaItemId and restarts the loader.
 * onLoadFinished drops any result whose filter id no longer matches mediaItemId. The latest
 * CommentsData sits in data, which feeds the lookups, the placeholder, the limit and the empty
 * checks. sendComment sends new text or edits through ChatNavigator, and guests see LoginDialog
 * instead.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.ui.components.Button;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.TextView;

import java.util.Objects;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class MiDriveCommentsFragment extends LoadMoreListFragment<CommentsData> implements LoaderManager.LoaderCallbacks<CommentsData> {

    /**
     * True when the comment being edited has a parent id; discardEdit uses it to pick its
     * analytics call.
     */
    public boolean replying;
    /**
     * Latest loaded result; null before the first load. Most readers treat null as having no
     * comments.
     */
    public CommentsData data;
    /**
     * Field that currently takes the text: addCommentInput by default, or an outside field set
     * through setInputField.
     */
    public EditText inputField;
    public TextView placeholderTitle;
    public TextView placeholderDescription;
    public EditText addCommentInput;
    public Button sendButton;
    public View inputPanel;
    /**
     * Null is allowed; it is written to saved state only when non-null.
     */
    public Long mediaItemId;
    public int mediaType;
    /**
     * Non-null while a comment is being edited; sendComment edits it instead of posting a new
     * comment.
     */
    public NotificationItem editingComment;
    public View activityIndicator;
    public boolean isLoading;

    /**
     * Returns early if the field is already in use, or if null is asked for while the built-in
     * field is already active. Otherwise the old field's saved state moves to the new one, with
     * null falling back to addCommentInput. The built-in panel collapses to height 0 while an
     * outside field is used and returns to WRAP_CONTENT on fallback.
     */
    public void setInputField(EditText inputField) {
        if (inputField == this.inputField || (this.inputField == this.addCommentInput && inputField == null))
            return;

        Parcelable inputState = this.inputField.onSaveInstanceState();
        this.inputField = inputField != null ? inputField : this.addCommentInput;
        this.inputField.onRestoreInstanceState(inputState);

        View inputPanel = this.inputPanel;
        inputPanel.getLayoutParams().height = inputField == null ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        inputPanel.requestLayout();
    }

    public int getLimit() {
        // Falls back to 2 until data is loaded.
        return this.data != null ? this.data.defaultValue : 2;
    }

    public final CommentsData getCommentsData() {
        return this.data;
    }

    public Long getMediaItemId() {
        return mediaItemId;
    }

    public MediaItem5 findComment(Long id) {
        // Returns null when either data or id is null.
        return this.data != null && id != null ? this.data.mediaById.get(id) : null;
    }

    public AlbumEntry findMember(Long id) {
        return this.data != null && id != null ? this.data.entriesByKey.get(id) : null;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isEditingComment(Long id) {
        return this.editingComment != null && this.editingComment.getId().equals(id);
    }

    public final boolean isLoading() {
        return this.isLoading;
    }

    @Override
    public void updateViews() {
        super.updateViews();

        // The send button is hidden while the current input field is empty.
        this.sendButton.setVisibility(NullSafeStrings.isEmpty(this.inputField.getText()) ? View.GONE : View.VISIBLE);
        View view = this.activityIndicator;
        if (view != null)
            view.setVisibility(this.isEmpty() && this.isCommentsDisabled() ? View.VISIBLE : View.GONE);

        this.updatePlaceholderText();
    }

    /**
     * Does nothing until onPlaceholderInflated has cached both views. It then picks the offline
     * strings when isActivityAlive() returns true, and the empty-chat strings otherwise.
     */
    public final void updatePlaceholderText() {
        if (this.placeholderTitle == null || this.placeholderDescription == null)
            return;
        boolean isDeviceOffline = this.isActivityAlive();

        this.placeholderTitle.setTextResource(isDeviceOffline ?
                R.string.placeholder_drive_content_title_offline
                : R.string.empty_title_chat);
        this.placeholderDescription.setTextResource(isDeviceOffline ?
                R.string.placeholder_drive_content_description_offline
                : R.string.empty_description_chat);
    }

    @Override
    public void onPlaceholderInflated(View view, int layoutId) {
        super.onPlaceholderInflated(view, layoutId);

        this.placeholderTitle = AppViewUtils.findChildView(view, R.id.placeholder_chat_title);
        this.placeholderDescription = AppViewUtils.findChildView(view, R.id.placeholder_chat_description);
    }

    public boolean canShowInput() {
        return true;
    }

    @Override
    public int getPlaceholderFlags() {
        // Returns 1024 only when the list is empty and isCommentsDisabled() is false; otherwise 0.
        return this.isCommentsDisabled() || !this.isEmpty() ? 0 : 1024;
    }

    public void onCommentSelected(NotificationItem comment) {
    }

    /**
     * Ignored while the fragment is inactive. A comment with a parent id is passed to the dialog
     * as a reply.
     */
    public void openDeleteDialog(NotificationItem item) {
        if (!this.isActive())
            return;

        if (UserState.getInstance().isGuest())
            LoginDialog.show(this.getFragmentManager());
        else {
            boolean replying = item.getParentId() != null;
            DeleteCommentDialog.showDeleteCommentDialog(this.getChildFragmentManager(), item.getId(), replying, this.mediaType);
        }
    }

    /**
     * Logs the add-comment event: the plain call when there is no media item, and the builder with
     * the media type when there is one.
     */
    public final void removeComment() {
        if (this.getMediaItemId() == null)
            MiDriveAnalytics.logAddComment();
        else
            MiDriveAnalytics.addCommentBuilder().setMediaType(this.mediaType).send();
    }

    /**
     * Logs the edit-comment event: with the media type when the edited comment is a reply, the
     * plain call otherwise.
     */
    public final void discardEdit() {
        if (this.replying)
            MiDriveAnalytics.editCommentBuilder().setMediaType(this.mediaType).send();
        else
            MiDriveAnalytics.logEditComment();
    }

    /**
     * Opens the chat for the target with no message. The edit state is cleared only when the
     * comment being edited is that same comment and is dismissed.
     */
    public void deleteComment(NotificationItem target) {
        ChatNavigator.openChat(this.getActivity(), target.getId(), null);
        NotificationItem item = this.editingComment;
        if (item != null && item.isDismissed() && Objects.equals(this.editingComment.getId(), target.getId()))
            this.editingComment = null;
    }

    /**
     * Puts the comment's text in the input with the cursor at the end, then invalidates views so
     * rows can check isEditingComment.
     */
    public void startEditing(NotificationItem comment) {
        if (!this.isActive())
            return;

        this.editingComment = comment;
        this.replying = comment.getParentId() != null;
        this.inputField.setText(comment.getMessage());
        this.inputField.setSelection(this.inputField.length());
        this.inputField.requestFocus();
        this.invalidateViews();
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        if (Utilities.isTablet(this.getActivity()))
            LargeInputDialogFragment.show(this);

        // Long.MIN_VALUE marks a missing key, so a saved id comes back as a Long and an absent one
        // as null.
        if (savedState != null)
            this.mediaItemId = savedState.getLong("mediaItemId", Long.MIN_VALUE) != Long.MIN_VALUE ?
                    savedState.getLong("mediaItemId") : null;

        // restartLoader discards any existing loader, so the new one is built with the current
        // drive and media ids.
        this.getLoaderManager().restartLoader(R.id.loader_mi_drive_comments, null, this);
    }

    @Override
    public void onLoadFinished(Loader<CommentsData> loader, CommentsData data) {
        // Results for a media item other than the current one are ignored, for example when
        // setMediaItem changed the id while a load was running.
        Long filterId = ((MediaDetailLoader) loader).getFilterId();
        if (!PrimitiveArrayUtils.areEqual(filterId, this.mediaItemId))
            return;

        // The loading row is hidden only when the result is flagged empty.
        if (data != null && data.empty)
            this.listData.hideLoading();
        this.data = data;

        this.addData(data);
        this.invalidateViews();
        this.onDataChanged();
    }

    @Override
    public void onLoaderReset(Loader<CommentsData> loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.mi_drive_comments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        this.inputPanel = view.findViewById(R.id.midrive_chat_input_panel);
        this.addCommentInput = view.findViewById(R.id.comments_add_comment);
        this.sendButton = view.findViewById(R.id.comments_send_button);
        View crossButton = view.findViewById(R.id.midrive_comments_action_bar_cross);
        this.activityIndicator = view.findViewById(R.id.mi_drive_comments_activity_indicator);

        this.inputField = this.addCommentInput;
        this.inputField.addTextChangedListener(new InputWatcher(this));
        this.sendButton.setOnClickListener(this::onSendClicked);

        if (crossButton != null)
            crossButton.setOnClickListener(this::onCrossClicked);

        CommentAdapter adapter = new CommentAdapter(this);
        this.setDataSource(new MediaSectionBinder(adapter, this.getListView()));
        // The list is anchored to its end.
        this.getListView().setScrollFromEnd(true);
    }

    @Override
    public void onViewStateRestored(Bundle savedState) {
        super.onViewStateRestored(savedState);

        // Restores the input state saved under "inputState" in onSaveInstanceState.
        if (savedState != null)
            this.inputField.onRestoreInstanceState(savedState.getParcelable("inputState"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the fragment resumes, using the drive id.
        TaskScheduler.getInstance().finishType3ById(this.getMiDriveId(), false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

        savedState.putParcelable("inputState", this.inputField.onSaveInstanceState());
        if (this.mediaItemId != null)
            savedState.putLong("mediaItemId", this.mediaItemId);
    }

    @Override
    public Loader<CommentsData> onCreateLoader(int id, Bundle args) {
        // The loader gets the drive id and the current media item id; onLoadFinished checks its
        // filter id against mediaItemId.
        return new MediaDetailLoader(this.getActivity(), this.getMiDriveId(), this.getMediaItemId());
    }

    public long getMiDriveId() {
        // Long.MIN_VALUE when the argument is missing.
        return this.getLongArgument("miDriveId", Long.MIN_VALUE);
    }

    @Override
    public boolean isEmpty() {
        return this.data == null || this.data.items.size() == 0;
    }

    public boolean isCommentsDisabled() {
        // True when there is no data yet or data.active is set.
        return this.data == null || this.data.active;
    }

    private void onSendClicked(View view) {
        this.sendComment();
    }

    /**
     * Closes the panel only when the host activity is a MediaViewerActivity.
     */
    private void onCrossClicked(View view) {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof MediaViewerActivity) {
            ((MediaViewerActivity) activity).closePanel(true);
        }
    }

    /**
     * The text is trimmed first, so an input of "  " becomes "" and nothing happens. Guests get
     * the login dialog and keep their text. An edit of a dismissed comment goes through openChat
     * and keeps editingComment. Any other edit is logged, sent, and then clears the edit state and
     * cancels list touches. A new comment is logged before it is sent. The input is cleared after
     * any non-guest send.
     */
    public void sendComment() {
        String message = this.inputField.getText().toString().trim();
        if (!this.isActive() || message.length() == 0)
            return;

        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(this.getFragmentManager());
        } else {
            if (this.editingComment != null) {
                if (this.editingComment.isDismissed())
                    ChatNavigator.openChat(this.getActivity(), this.editingComment.getId(), message);
                else {
                    this.discardEdit();
                    ChatNavigator.editComment(this.getActivity(), this.editingComment.getId(), message);
                    this.editingComment = null;
                    this.invalidateViews();
                    AppViewUtils.cancelTouch(this.getListView());
                }
            } else {
                this.removeComment();
                ChatNavigator.sendNewComment(this.getActivity(), this.getMiDriveId(), this.getMediaItemId(), message);
            }

            this.inputField.setText("");
        }
    }

    /**
     * Acts only while active and only when the id really changes. The cached items and itemsById
     * are cleared and the empty data is re-added, so the old comments disappear at once. The
     * loader restarts only when resumed.
     */
    public void setMediaItem(Long mediaItemId, int mediaType) {
        if (this.isActive() && !PrimitiveArrayUtils.areEqual(this.mediaItemId, mediaItemId)) {
            this.mediaItemId = mediaItemId;
            this.mediaType = mediaType;
            if (this.data != null) {
                this.data.items.clear();
                this.data.itemsById.clear();
                this.addData(this.data);
                this.invalidateViews();
            }

            this.onDataChanged();
            if (this.isResumed())
                this.getLoaderManager().restartLoader(R.id.loader_mi_drive_comments, null, this);

            if (this.inputField != null) {
                this.inputField.setText("");
            }
        }
    }

    /**
     * Data is re-added only when the flag actually changes.
     */
    public void setLoading(boolean isLoading) {
        if (this.isLoading != isLoading) {
            this.isLoading = isLoading;

            if (this.data != null)
                this.addData(this.data);
        }
    }
}
