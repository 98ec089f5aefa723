/*
 * Turns each incoming Intent into a single sync task and hands it to the shared SyncManager. The
 * intent's action string picks the task type. Its inputs come from one of three places: typed
 * extras read straight off the intent, the Bundle stored under EXTRA_ACTION_BUILDER and wrapped in
 * an argument object, or a Parcelable under EXTRA_PARAMS. Some tasks also receive the optional
 * EXTRA_REQUEST_ID string. Each case makes exactly one submitRequest call. An unknown action
 * submits nothing, so callers must agree with this switch on both the action names and the extra
 * keys.
 */
package com.brirotix.sync;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.actions.mediaitems.UnprotectMediaItemsParams;
import com.brirotix.sync.tasks.protect.ProtectMediaItemsParams;

import unnamed.DeleteItemsAction;
import unnamed.ShareLinkTask;
import unnamed.SecurityAnswerCheckTask;
import unnamed.AppUpdateCheckTask;
import unnamed.DeleteCollectionsTask;
import unnamed.CompleteTfaSyncTask;
import unnamed.BackupRestoreOptions;
import unnamed.SyncManager;
import unnamed.DeleteMiDriveTask;
import unnamed.CaptionSyncTask;
import unnamed.QuestionListRefreshSyncTask;
import unnamed.RequestSyncTask;
import unnamed.ForceUpdateSyncTask;
import unnamed.DisableTfaTask;
import unnamed.MediaActionArgs;
import unnamed.DeleteMiDriveMemberTask;
import unnamed.SecurityQuestionForResetTask;
import unnamed.CreateMiDriveTask;
import unnamed.StyleUpdateTask;
import unnamed.TwoFactorEnableTask;
import unnamed.SubmitAnalyticsConsentArgs;
import unnamed.DeleteMiDrivePageTask;
import unnamed.PermissionRequest;
import unnamed.UpdateMediaItemTagsTask;
import unnamed.SubmitAnswerTask;
import unnamed.ActionArguments;
import unnamed.StyleActionBuilder;
import unnamed.CollectionToggleAction;
import unnamed.DeleteTagTask;
import unnamed.MiDriveLayoutUpdater;
import unnamed.RemoveFromCollectionAction;
import unnamed.ActionRequestBuilder;
import unnamed.MiDriveCoverBuilder;
import unnamed.ToggleSyncFolderArgs;
import unnamed.DownloadTask;
import unnamed.RenameCollectionTask;
import unnamed.PhoneInviteHandler;
import unnamed.ItemsCountMigration;
import unnamed.AddPageToDriveAction;
import unnamed.NewDeviceFolderAction;
import unnamed.AccountInfoRefresher;
import unnamed.FavoritesUpdateTask;
import unnamed.SaveUploadPrefsTask;
import unnamed.PhoneInviteArgs;
import unnamed.AddTextCardAction;
import unnamed.UpdateAutoAddRulesAction;
import unnamed.LinkedAccountsRefresher;
import unnamed.InviteMiDriveMembersTask;
import unnamed.UploadTask;
import unnamed.SetSecurityAnswerTask;
import unnamed.CompleteChallengeLoginTask;
import unnamed.ReferUsageSyncTask;
import unnamed.AddToCollectionBuilder;
import unnamed.UpdateCaptionBuilder;
import unnamed.RefreshProductOptionsAction;
import unnamed.JoinMiDriveTask;
import unnamed.UploadExternalItemsTask;
import unnamed.LoginRequest;
import unnamed.AddToCollectionDialog;
import unnamed.ItemSelectionBundle;
import unnamed.SuggestionNotificationTask;
import unnamed.StorageUsageRefresher;
import unnamed.KeepMediaItemsAction;
import unnamed.RefreshSharedState;
import unnamed.LoginChallengeArgs;
import unnamed.RoleChangedAction;
import unnamed.BackupOptions;
import unnamed.MediaActionBuilder;
import unnamed.IgnoreSuggestionTask;
import unnamed.KeepSharedItemsTask;
import unnamed.LoginTask;
import unnamed.MemberRoleArgs;
import unnamed.UpdateDeleteMediaAction;
import unnamed.UpdateUploadPrefsAction;
import unnamed.RecentLoginChallengeCodeTask;
import unnamed.UpdateTextCardTask;
import unnamed.UploadActionBuilder;
import unnamed.SubmitUserResponseTask;
import unnamed.ForegroundSyncTask;
import unnamed.MetadataPaintFactory;
import unnamed.TextCardParams;
import unnamed.ActionBuilder;
import unnamed.ExternalItemsSource;
import unnamed.UserResponseAction;
import unnamed.BackupSettingsRequest;
import unnamed.DeleteTagArgs;
import unnamed.SuggestionArgs;
import unnamed.BackupDeviceDataTask;
import unnamed.SupportBundleTask;
import unnamed.ProtectMediaItemsTask;
import unnamed.UpdateBackupSettingsTask;
import unnamed.CopyMediaItemInfoTask;
import unnamed.DiscardDeviceFolderArgs;
import unnamed.ServiceLocator;
import unnamed.CopyMediaItemParams;
import unnamed.DownloadArgs;
import unnamed.RestoreDeviceDataTask;
import unnamed.AddMiDriveCoverTask;
import unnamed.ResetSecurityCodeArgs;
import unnamed.AnalyticsConsentCheck;
import unnamed.CreateItemsFromAssetsTask;
import unnamed.WallpaperSourcesUpdater;
import unnamed.FavoriteMediaArgs;
import unnamed.AddMiDrivePageTask;
import unnamed.ResetSecurityCodeTask;
import unnamed.AppLog;
import unnamed.AnalyticsConsentTask;
import unnamed.CreateItemsFromAssetsBuilder;
import unnamed.DialogBuilder;
import unnamed.KeepMediaBuilder;
import unnamed.AddTagOperation;
import unnamed.MiDriveRemoveOperation;
import unnamed.SharedItemInfo;
import unnamed.DrivePageBuilder;
import unnamed.AddTextCardTask;
import unnamed.RemoveTextCardsTask;
import unnamed.DeleteMiDriveCommentTask;
import unnamed.FreeStorageInfoRefresher;
import unnamed.RemovePageHeaderTask;
import unnamed.MiDriveSyncTask2;
import unnamed.ClearUserFlagAction;
import unnamed.DiscardDeviceFolderTask;
import unnamed.RetryOutOfSpaceTask;
import unnamed.RemoveRecordAction;
import unnamed.UpdateAutoAddRulesTask;
import unnamed.RemoveFromCollectionArgs;
import unnamed.MiDriveColumnsChange;
import unnamed.RenameTag;
import unnamed.ExpiredRowPurger;
import unnamed.PostMiDriveCommentTask;
import unnamed.ActionArgs;
import unnamed.MarkItemsOperation;
import unnamed.UnprotectAllOperation;
import unnamed.ToggleSyncDeviceFolderOperation;
import unnamed.AddToCollectionTask;
import unnamed.DriveItemActionBuilder;
import unnamed.ChangePageNameTask;
import unnamed.UnprotectMediaItemsTask;
import unnamed.ResetBackoffTask;
import unnamed.ChangeAccountArgs;
import unnamed.UnNewDeviceFolderTask;
import unnamed.ResetUnseenCommentsTask;
import unnamed.ChangePrimaryNumberSyncTask;
import unnamed.TagRenameActionBuilder;
import unnamed.ChangeMiDriveSorting;
import unnamed.MarkDriveViewedTask;
import unnamed.CreateCollectionTask;
import unnamed.RetrySendCommentTask;
import unnamed.CompleteNumberChallengeTask;

/**
 * As an IntentService, it delivers intents to onHandleIntent one at a time on a background worker
 * thread, so no two cases here ever run at the same moment. The platform stops the service once
 * its queue is empty, which is why the service holds no state between intents.
 */
public class ActionService extends IntentService {

    /**
     * The name passed to super is what IntentService uses to label its worker thread. It has no
     * effect on how intents are routed.
     */
    public ActionService() {
        super("ActionService");
    }

    /**
     * Looks up the SyncManager through the application context on every call instead of caching it
     * in a field. As a result, each case reaches whatever instance the ServiceLocator holds at
     * that moment. Using the application context keeps the lookup from being tied to this
     * short-lived service.
     */
    public final SyncManager getActionRunner() {
        return ServiceLocator.from(getApplicationContext()).getSyncManager();
    }

    /**
     * Runs on the IntentService worker thread, so any blocking work done inside submitRequest
     * delays the intents queued behind this one. Each case reads only the extras its task needs,
     * builds the task, and returns without waiting for the task's result.
     */
    @Override
    public void onHandleIntent(Intent intent) {

        // IntentService can pass in a null intent, so the method returns before anything reads
        // from it. Every later step depends on a non-null intent and its action.
        if (intent == null) {
            return;
        }

        // The action is logged before dispatch. That way even actions that fall through to the
        // default branch leave a trace of arriving.
        AppLog.info("ActionService", "new action: " + intent.getAction());

        // This optional correlation id is forwarded only to tasks that accept one, such as the
        // login, TFA, security-question and create-drive tasks. It is null when the sender did not
        // set it, and the other tasks never see it.
        String requestId = intent.getStringExtra("EXTRA_REQUEST_ID");

        // This holds the packed arguments that most cases wrap in a typed argument object before
        // building their task. It is null if the sender left it out, and the wrapper constructors
        // receive that null as it is.
        Bundle actionBuilderBundle = intent.getBundleExtra("EXTRA_ACTION_BUILDER");

        // Switching on a String needs a non-null action, so every sender must set one. Extras that
        // hold numeric ids default to Long.MIN_VALUE or Integer.MIN_VALUE below, which lets a
        // missing id be told apart from a real zero.
        switch (intent.getAction()) {
            // The cases from here through the free-storage refresh read no extras at all. Each one
            // submits a freshly built task that takes no arguments, so sending the same action
            // twice simply queues two separate tasks.
            case "ACTION_ON_FOREGROUND":
                getActionRunner().submitRequest(new ForegroundSyncTask());
                break;
            case "ACTION_RETRY_OUT_OF_SPACE_ERROR":
                getActionRunner().submitRequest(new RetryOutOfSpaceTask());
                break;
            case "ACTION_REFRESH_LINKED_ACCOUNTS":
                getActionRunner().submitRequest(new LinkedAccountsRefresher());
                break;
            case "ACTION_REFRESH_ACCOUNT_INFO":
                getActionRunner().submitRequest(new AccountInfoRefresher());
                break;
            case "ACTION_REFRESH_STORAGE_USAGE":
                getActionRunner().submitRequest(new StorageUsageRefresher());
                break;
            case "ACTION_REFRESH_FREE_STORAGE_INFO":
                getActionRunner().submitRequest(new FreeStorageInfoRefresher());
                break;
            // The three TFA actions, number-challenge completion and primary-number change all
            // wrap the bundle in an ActionRequestBuilder and pass requestId along with it. Only
            // the outer task class differs between them.
            case "ACTION_ENABLE_TFA": {
                ActionRequestBuilder requestBuilder = new ActionRequestBuilder(actionBuilderBundle);
                getActionRunner().submitRequest(new TwoFactorEnableTask(requestBuilder, requestId));
                break;
            }
            case "ACTION_COMPLETE_TFA_CHALLENGE": {
                ActionRequestBuilder requestBuilder = new ActionRequestBuilder(actionBuilderBundle);
                getActionRunner().submitRequest(new CompleteTfaSyncTask(requestBuilder, requestId));
                break;
            }
            case "ACTION_DISABLE_TFA": {
                ActionRequestBuilder requestBuilder = new ActionRequestBuilder(actionBuilderBundle);
                getActionRunner().submitRequest(new DisableTfaTask(requestBuilder, requestId));
                break;
            }
            // Unlike the TFA cases, the phone invite passes its bundle through PhoneInviteArgs and
            // gets no requestId.
            case "ACTION_INVITE_BY_PHONE": {
                PhoneInviteArgs phoneInviteData = new PhoneInviteArgs(actionBuilderBundle);
                getActionRunner().submitRequest(new PhoneInviteHandler(phoneInviteData));
                break;
            }
            // Joining takes two kinds of input: a local drive id, or a cloud id together with an
            // invite key. Either id reads as Long.MIN_VALUE when absent, and inviteKey reads as
            // null.
            case "ACTION_JOIN_MI_DRIVE": {
                long miDriveId = intent.getLongExtra("EXTRA_MI_DRIVE_ID", Long.MIN_VALUE);
                long miDriveCloudId = intent.getLongExtra("EXTRA_MI_DRIVE_CLOUD_ID", Long.MIN_VALUE);
                String inviteKey = intent.getStringExtra("EXTRA_INVITE_KEY");

                // If a local id is present, the cloud id and invite key are ignored. For example,
                // with EXTRA_MI_DRIVE_ID=42 the one-id constructor runs. With only
                // EXTRA_MI_DRIVE_CLOUD_ID=900 and a key, miDriveId is Long.MIN_VALUE, so the
                // three-argument form receives 900 and the key.
                if (miDriveId != Long.MIN_VALUE) {
                    getActionRunner().submitRequest(new JoinMiDriveTask(requestId, miDriveId));
                } else {
                    getActionRunner().submitRequest(new JoinMiDriveTask(requestId, miDriveCloudId, inviteKey));
                }
                break;
            }
            // Leave and delete share the same code path. Both build a DeleteMiDriveTask from the
            // drive id alone, so nothing passed to the task tells the two actions apart.
            case "ACTION_LEAVE_MI_DRIVE":
            case "ACTION_DELETE_MI_DRIVE": {
                long miDriveId = intent.getLongExtra("EXTRA_MI_DRIVE_ID", Long.MIN_VALUE);
                getActionRunner().submitRequest(new DeleteMiDriveTask(miDriveId));
                break;
            }
            // A missing member id reaches the task as Long.MIN_VALUE; it is not filtered out here.
            case "ACTION_DELETE_MI_DRIVE_MEMBER": {
                long memberId = intent.getLongExtra("EXTRA_MI_DRIVE_MEMBER_ID", Long.MIN_VALUE);
                getActionRunner().submitRequest(new DeleteMiDriveMemberTask(memberId));
                break;
            }
            // Although the local is named miDriveId, it is read from EXTRA_MEDIA_ITEM_ID. This
            // case builds the same MetadataPaintFactory as ACTION_REFRESH_METADATA below, so the
            // two actions do identical work here.
            case "ACTION_REFRESH_MEDIA_ITEM": {
                long miDriveId = intent.getLongExtra("EXTRA_MEDIA_ITEM_ID", Long.MIN_VALUE);
                getActionRunner().submitRequest(new MetadataPaintFactory(miDriveId));
                break;
            }
            case "ACTION_CHECK_FORCE_UPDATE": {
                getActionRunner().submitRequest(new ForceUpdateSyncTask());
                break;
            }
            // The rules arrive as a bundle, are wrapped once, and the wrapper is passed to the
            // task.
            case "ACTION_UPDATE_AUTO_ADD_RULES": {
                UpdateAutoAddRulesAction args = new UpdateAutoAddRulesAction(actionBuilderBundle);
                getActionRunner().submitRequest(new UpdateAutoAddRulesTask(args));
                break;
            }
            case "ACTION_RESET_BACKOFF": {
                getActionRunner().submitRequest(new ResetBackoffTask());
                break;
            }
            // Clears the unseen-items state for a single drive, which is chosen only by
            // EXTRA_MI_DRIVE_ID.
            case "ACTION_RESET_UNSEEN_ITEMS": {
                long miDriveId = intent.getLongExtra("EXTRA_MI_DRIVE_ID", Long.MIN_VALUE);
                getActionRunner().submitRequest(new MarkDriveViewedTask(miDriveId));
                break;
            }
            // Works at two levels: one item inside a drive, or the drive as a whole. Which one
            // runs depends on whether a media item id was sent.
            case "ACTION_RESET_UNSEEN_COMMENTS": {
                long miDriveId = intent.getLongExtra("EXTRA_MI_DRIVE_ID", Long.MIN_VALUE);
                long miDriveItemId = intent.getLongExtra("EXTRA_MEDIA_ITEM_ID", Long.MIN_VALUE);
                // An item id of Long.MIN_VALUE means the extra was absent, so the drive-only
                // constructor is used. For example, drive 7 with item 15 resets comments on item
                // 15, while drive 7 alone resets the whole drive.
                if (miDriveItemId != Long.MIN_VALUE) {
                    getActionRunner().submitRequest(new ResetUnseenCommentsTask(miDriveId, miDriveItemId));
                } else {
                    getActionRunner().submitRequest(new ResetUnseenCommentsTask(miDriveId));
                }
                break;
            }
            // Drive id, item id and message text are all passed through without checks. A missing
            // message reaches the task as null.
            case "ACTION_POST_MI_DRIVE_COMMENT": {
                long miDriveId = intent.getLongExtra("EXTRA_MI_DRIVE_ID", Long.MIN_VALUE);
                long miDriveItemId = intent.getLongExtra("EXTRA_MEDIA_ITEM_ID", Long.MIN_VALUE);
                String miDriveComment = intent.getStringExtra("EXTRA_MESSAGE");
                getActionRunner().submitRequest(new PostMiDriveCommentTask(miDriveId, miDriveItemId, miDriveComment));
                break;
            }
            // A retry identifies the comment by its own comment id and sends the message text
            // again, without any drive or item id.
            case "ACTION_RETRY_SEND_COMMENT": {
                long miDriveItemCommentId = intent.getLongExtra("EXTRA_MI_DRIVE_COMMENT_ID", Long.MIN_VALUE);
                String miDriveComment = intent.getStringExtra("EXTRA_MESSAGE");
                getActionRunner().submitRequest(new RetrySendCommentTask(miDriveItemCommentId, miDriveComment));
                break;
            }
            // Only the comment id is needed to delete a comment; a missing id reaches the task as
            // Long.MIN_VALUE.
            case "ACTION_DELETE_MI_DRIVE_COMMENT": {
                long miDriveItemCommentId = intent.getLongExtra("EXTRA_MI_DRIVE_COMMENT_ID", Long.MIN_VALUE);
                getActionRunner().submitRequest(new DeleteMiDriveCommentTask(miDriveItemCommentId));
                break;
            }
            // An edit sends the comment id together with the new text, and both are handed to
            // RemoveRecordAction.
            case "ACTION_EDIT_MI_DRIVE_COMMENT": {
                long miDriveItemCommentId = intent.getLongExtra("EXTRA_MI_DRIVE_COMMENT_ID", Long.MIN_VALUE);
                String miDriveComment = intent.getStringExtra("EXTRA_MESSAGE");
                getActionRunner().submitRequest(new RemoveRecordAction(miDriveItemCommentId, miDriveComment));
                break;
            }
            // The cases from here through the copy of media item info all follow one pattern: a
            // typed wrapper built from the same bundle, passed as the task's only argument.
            case "ACTION_KEEP_SHARED_ITEMS": {
                getActionRunner().submitRequest(new KeepSharedItemsTask(new SharedItemInfo(actionBuilderBundle)));
                break;
            }
            case "ACTION_KEEP_MEDIA_ITEMS": {
                getActionRunner().submitRequest(new KeepMediaItemsAction(new KeepMediaBuilder(actionBuilderBundle)));
                break;
            }
            // Removal from a drive uses the generic ActionArgs wrapper rather than a wrapper
            // specific to the action.
            case "ACTION_REMOVE_FROM_MI_DRIVE": {
                getActionRunner().submitRequest(new MiDriveRemoveOperation(new ActionArgs(actionBuilderBundle)));
                break;
            }
            case "ACTION_DELETE_MEDIA_ITEMS": {
                getActionRunner().submitRequest(new DeleteItemsAction(new UpdateDeleteMediaAction(actionBuilderBundle)));
                break;
            }
            // Takes no input at all, so whatever the task acts on is decided inside the task, not
            // by anything in the intent.
            case "ACTION_UNPROTECT_ALL": {
                getActionRunner().submitRequest(new UnprotectAllOperation());
                break;
            }
            case "ACTION_REFRESH_PRODUCT_OPTIONS": {
                getActionRunner().submitRequest(new RefreshProductOptionsAction());
                break;
            }
            // Adding and removing text cards use different wrapper types over the same bundle key.
            case "ACTION_ADD_TEXT_CARD": {
                getActionRunner().submitRequest(new AddTextCardTask(new AddTextCardAction(actionBuilderBundle)));
                break;
            }
            case "ACTION_REMOVE_TEXT_CARD": {
                getActionRunner().submitRequest(new RemoveTextCardsTask(new DriveItemActionBuilder(actionBuilderBundle)));
                break;
            }
            case "ACTION_FAVORITE_MEDIA_ITEMS": {
                getActionRunner().submitRequest(new FavoritesUpdateTask(new FavoriteMediaArgs(actionBuilderBundle)));
                break;
            }
            case "ACTION_COPY_MEDIA_ITEM_INFO": {
                getActionRunner().submitRequest(new CopyMediaItemInfoTask(new CopyMediaItemParams(actionBuilderBundle)));
                break;
            }
            // Lock and unlock read a Parcelable from EXTRA_PARAMS instead of EXTRA_ACTION_BUILDER.
            // A sender that fills only the bundle makes getParcelableExtra return null, and the
            // task is built with that null.
            case "ACTION_LOCK_MEDIA_ITEMS": {
                getActionRunner().submitRequest(new ProtectMediaItemsTask(intent.<ProtectMediaItemsParams>getParcelableExtra("EXTRA_PARAMS")));
                break;
            }
            case "ACTION_UNLOCK_MEDIA_ITEMS": {
                getActionRunner().submitRequest(new UnprotectMediaItemsTask(intent.<UnprotectMediaItemsParams>getParcelableExtra("EXTRA_PARAMS")));
                break;
            }
            // The collection is identified by its id, and the new name comes from EXTRA_NAME, the
            // same key used for drive renames and for collection creation.
            case "ACTION_RENAME_MI_COLLECTION": {
                long collectionId = intent.getLongExtra("EXTRA_COLLECTION_ID", Long.MIN_VALUE);
                String collectionName = intent.getStringExtra("EXTRA_NAME");
                getActionRunner().submitRequest(new RenameCollectionTask(collectionId, collectionName));
                break;
            }
            // Adding to a drive wraps the bundle in AddToCollectionDialog and submits it through
            // MiDriveSyncTask2.
            case "ACTION_ADD_TO_MI_DRIVE": {
                getActionRunner().submitRequest(new MiDriveSyncTask2(new AddToCollectionDialog(actionBuilderBundle)));
                break;
            }
            case "ACTION_CHANGE_MEMBER_ROLE": {
                getActionRunner().submitRequest(new RoleChangedAction(new MemberRoleArgs(actionBuilderBundle)));
                break;
            }
            // Takes a whole array of ids, so several collections can be deleted with one intent.
            // If the extra is absent the array is null and is passed on unchanged.
            case "ACTION_DELETE_MI_COLLECTIONS": {
                long[] collectionIds = intent.getLongArrayExtra("EXTRA_COLLECTION_ID_ARRAY");
                getActionRunner().submitRequest(new DeleteCollectionsTask(collectionIds));
                break;
            }
            // Takes the drive id, an array of email addresses and an optional message. None of
            // them is validated before the task is built.
            case "ACTION_INVITE_MI_DRIVE_MEMBERS": {
                long miDriveId = intent.getLongExtra("EXTRA_MI_DRIVE_ID", Long.MIN_VALUE);
                String[] emails = intent.getStringArrayExtra("EXTRA_EMAIL_ARRAY");
                String inviteMessage = intent.getStringExtra("EXTRA_MESSAGE");
                getActionRunner().submitRequest(new InviteMiDriveMembersTask(miDriveId, emails, inviteMessage));
                break;
            }
            case "ACTION_ADD_TO_MI_COLLECTION": {
                getActionRunner().submitRequest(new AddToCollectionTask(new AddToCollectionBuilder(actionBuilderBundle)));
                break;
            }
            case "ACTION_REMOVE_FROM_MI_COLLECTION": {
                getActionRunner().submitRequest(new RemoveFromCollectionAction(new RemoveFromCollectionArgs(actionBuilderBundle)));
                break;
            }
            case "ACTION_TAG_RENAME": {
                getActionRunner().submitRequest(new RenameTag(new TagRenameActionBuilder(actionBuilderBundle)));
                break;
            }
            case "ACTION_TAG_DELETE": {
                getActionRunner().submitRequest(new DeleteTagTask(new DeleteTagArgs(actionBuilderBundle)));
                break;
            }
            // Collection creation passes requestId, which lets the caller match the result to its
            // request. This contrasts with the rename case above, which does not.
            case "ACTION_CREATE_MI_COLLECTION": {
                String collectionName = intent.getStringExtra("EXTRA_NAME");
                getActionRunner().submitRequest(new CreateCollectionTask(requestId, collectionName));
                break;
            }
            case "ACTION_CHECK_ANALYTICS_CONSENT_ENABLED": {
                getActionRunner().submitRequest(new AnalyticsConsentCheck());
                break;
            }
            // The cases from here through the analytics consent check follow the build-then-submit
            // shape, some using a named local for readability.
            case "ACTION_UPDATE_UPLOAD_PREFS": {
                SaveUploadPrefsTask task = new SaveUploadPrefsTask(new UpdateUploadPrefsAction(actionBuilderBundle));
                getActionRunner().submitRequest(task);
                break;
            }
            // Checking an answer and setting one both wrap the same bundle in SubmitAnswerTask and
            // pass requestId. The outer task class is the only difference between them.
            case "ACTION_CHECK_SECURITY_CODE_QUESTION_ANSWER": {
                SubmitAnswerTask task = new SubmitAnswerTask(actionBuilderBundle);
                getActionRunner().submitRequest(new SecurityAnswerCheckTask(task, requestId));
                break;
            }
            case "ACTION_SET_SECURITY_CODE_QUESTION_ANSWER": {
                SubmitAnswerTask task = new SubmitAnswerTask(actionBuilderBundle);
                getActionRunner().submitRequest(new SetSecurityAnswerTask(task, requestId));
                break;
            }
            case "ACTION_SUBMIT_ANALYTICS_CONSENT": {
                getActionRunner().submitRequest(new AnalyticsConsentTask(new SubmitAnalyticsConsentArgs(actionBuilderBundle)));
                break;
            }
            // Backup and restore each have their own options wrapper, and both are read from the
            // same bundle key.
            case "ACTION_BACKUP_DEVICE_DATA": {
                getActionRunner().submitRequest(new BackupDeviceDataTask(new BackupOptions(actionBuilderBundle)));
                break;
            }
            case "ACTION_REFRESH_METADATA": {
                long mediaItemId = intent.getLongExtra("EXTRA_MEDIA_ITEM_ID", Long.MIN_VALUE);
                getActionRunner().submitRequest(new MetadataPaintFactory(mediaItemId));
                break;
            }
            case "ACTION_UPDATE_MEDIA_ITEM_TAGS": {
                getActionRunner().submitRequest(new UpdateMediaItemTagsTask(new MediaActionBuilder(actionBuilderBundle)));
                break;
            }
            // Takes only requestId and no bundle, so the caller's request id is the only input
            // that reaches the task.
            case "GET_SECURITY_QUESTION_FOR_RESET": {
                getActionRunner().submitRequest(new SecurityQuestionForResetTask(requestId));
                break;
            }
            case "ACTION_FORCE_REFRESH_QUESTION_LIST": {
                getActionRunner().submitRequest(new QuestionListRefreshSyncTask());
                break;
            }
            // Resetting the security code needs both the bundle arguments and requestId.
            case "ACTION_RESET_SECURITY_CODE": {
                getActionRunner().submitRequest(new ResetSecurityCodeTask(new ResetSecurityCodeArgs(actionBuilderBundle), requestId));
                break;
            }
            case "CHECK_APP_VERSION_UPDATE": {
                getActionRunner().submitRequest(new AppUpdateCheckTask());
                break;
            }
            case "ACTION_UPDATE_CAPTION": {
                getActionRunner().submitRequest(new CaptionSyncTask(new UpdateCaptionBuilder(actionBuilderBundle)));
                break;
            }
            // Drive creation is the only drive-level case that passes requestId first and wraps
            // the bundle in the generic ActionArguments.
            case "ACTION_CREATE_MI_DRIVE": {
                getActionRunner().submitRequest(new CreateMiDriveTask(requestId, new ActionArguments(actionBuilderBundle)));
                break;
            }
            // The page-name change, page-cover change and page-header removal each wrap the bundle
            // in DrivePageBuilder and differ only in the task class.
            case "ACTION_CHANGE_MI_DRIVE_PAGE_NAME": {
                getActionRunner().submitRequest(new ChangePageNameTask(new DrivePageBuilder(actionBuilderBundle)));
                break;
            }
            case "ACTION_DELETE_MI_DRIVE_PAGE": {
                getActionRunner().submitRequest(new DeleteMiDrivePageTask(new ActionBuilder(actionBuilderBundle)));
                break;
            }
            // Hands the raw bundle to PermissionRequest without wrapping it in a typed argument
            // object first.
            case "ACTION_MOVE_MI_DRIVE_PAGE_ITEMS": {
                getActionRunner().submitRequest(new PermissionRequest(actionBuilderBundle));
                break;
            }
            case "ACTION_ADD_MI_DRIVE_PAGE": {
                getActionRunner().submitRequest(new AddMiDrivePageTask(new AddPageToDriveAction(actionBuilderBundle)));
                break;
            }
            case "ACTION_ADD_MI_DRIVE_COVER": {
                getActionRunner().submitRequest(new AddMiDriveCoverTask(new MiDriveCoverBuilder(actionBuilderBundle)));
                break;
            }
            case "ACTION_CHANGE_MI_DRIVE_PAGE_COVER": {
                getActionRunner().submitRequest(new MarkItemsOperation(new DrivePageBuilder(actionBuilderBundle)));
                break;
            }
            // Login and both challenge-completion cases pass requestId. That lets a multi-step
            // sign-in tie each reply to the step that sent it.
            case "ACTION_LOGIN": {
                LoginRequest loginRequest = new LoginRequest(actionBuilderBundle);
                getActionRunner().submitRequest(new LoginTask(loginRequest, requestId));
                break;
            }
            case "ACTION_COMPLETE_NUMBER_CHALLENGE": {
                ActionRequestBuilder requestBuilder = new ActionRequestBuilder(actionBuilderBundle);
                getActionRunner().submitRequest(new CompleteNumberChallengeTask(requestBuilder, requestId));
                break;
            }
            // The same LoginChallengeArgs wrapper is also used for
            // ACTION_RECENT_LOGIN_CHALLENGE_CODE, and there it is used without requestId.
            case "ACTION_COMPLETE_LOGIN_CHALLENGE": {
                LoginChallengeArgs challengeArgs = new LoginChallengeArgs(actionBuilderBundle);
                getActionRunner().submitRequest(new CompleteChallengeLoginTask(challengeArgs, requestId));
                break;
            }
            case "ACTION_UPDATE_WALLPAPER_SOURCES": {
                getActionRunner().submitRequest(new WallpaperSourcesUpdater(new DialogBuilder(actionBuilderBundle)));
                break;
            }
            // Renaming a drive takes the drive id and the new name straight from extras, and both
            // are passed to ClearUserFlagAction.
            case "ACTION_RENAME_MI_DRIVE": {
                long folderId = intent.getLongExtra("EXTRA_MI_DRIVE_ID", Long.MIN_VALUE);
                String name = intent.getStringExtra("EXTRA_NAME");
                getActionRunner().submitRequest(new ClearUserFlagAction(folderId, name));
                break;
            }
            case "ACTION_ADD_TAG": {
                getActionRunner().submitRequest(new AddTagOperation(new MediaActionBuilder(actionBuilderBundle)));
                break;
            }
            // The only case written without a brace block, which is allowed because it declares no
            // local variables.
            case "ACTION_DOWNLOAD":
                getActionRunner().submitRequest(new DownloadTask(new DownloadArgs(actionBuilderBundle)));
                break;
            // The cases for device folders and the page header follow the same pattern: a wrapper
            // built from the bundle, then one task.
            case "UN_NEW_DEVICE_FOLDER": {
                getActionRunner().submitRequest(new UnNewDeviceFolderTask(new NewDeviceFolderAction(actionBuilderBundle)));
                break;
            }
            case "DISCARD_DEVICE_FOLDER": {
                getActionRunner().submitRequest(new DiscardDeviceFolderTask(new DiscardDeviceFolderArgs(actionBuilderBundle)));
                break;
            }
            case "REMOVE_PAGE_HEADER": {
                getActionRunner().submitRequest(new RemovePageHeaderTask(new DrivePageBuilder(actionBuilderBundle)));
                break;
            }
            case "ACTION_UPDATE_BACKUP_SETTINGS": {
                getActionRunner().submitRequest(new UpdateBackupSettingsTask(new BackupSettingsRequest(actionBuilderBundle)));
                break;
            }
            // Ignoring a suggestion and handling a suggestion notification share the
            // SuggestionArgs wrapper and differ only in the task class.
            case "ACTION_IGNORE_SUGGESTION": {
                getActionRunner().submitRequest(new IgnoreSuggestionTask(new SuggestionArgs(actionBuilderBundle)));
                break;
            }
            // The account change passes requestId along with ChangeAccountArgs, so its result can
            // be matched to the request.
            case "ACTION_CHANGE_ACCOUNT": {
                getActionRunner().submitRequest(new RequestSyncTask(new ChangeAccountArgs(actionBuilderBundle), requestId));
                break;
            }
            case "ACTION_RESTORE_DEVICE_DATA": {
                getActionRunner().submitRequest(new RestoreDeviceDataTask(new BackupRestoreOptions(actionBuilderBundle)));
                break;
            }
            case "ACTION_SUBMIT_USER_RESPONSE": {
                getActionRunner().submitRequest(new SubmitUserResponseTask(new UserResponseAction(actionBuilderBundle)));
                break;
            }
            // Regular uploads and external-item uploads use separate wrappers over the same bundle
            // key.
            case "ACTION_UPLOAD": {
                getActionRunner().submitRequest(new UploadTask(new UploadActionBuilder(actionBuilderBundle)));
                break;
            }
            case "ACTION_UPLOAD_EXTERNAL_ITEMS": {
                getActionRunner().submitRequest(new UploadExternalItemsTask(new ExternalItemsSource(actionBuilderBundle)));
                break;
            }
            case "HANDLE_ACTION_SUGGESTION_NOTIFICATION": {
                getActionRunner().submitRequest(new SuggestionNotificationTask(new SuggestionArgs(actionBuilderBundle)));
                break;
            }
            case "ACTION_SHARE_LINK": {
                getActionRunner().submitRequest(new ShareLinkTask(new MediaActionArgs(actionBuilderBundle)));
                break;
            }
            // No extras are read here; a RefreshSharedState task is submitted with no arguments.
            case "ACTION_UPLOAD_WITH_LOW_CHARGE": {
                getActionRunner().submitRequest(new RefreshSharedState());
                break;
            }
            case "ACTION_CREATE_ITEMS_FROM_ASSETS": {

                getActionRunner().submitRequest(new CreateItemsFromAssetsTask(new CreateItemsFromAssetsBuilder(actionBuilderBundle)));
                break;
            }
            case "ACTION_UPDATE_STYLE": {
                getActionRunner().submitRequest(new StyleUpdateTask(new StyleActionBuilder(actionBuilderBundle)));
                break;
            }
            case "ACTION_UPDATE_TEXT_CARD": {
                getActionRunner().submitRequest(new UpdateTextCardTask(new TextCardParams(actionBuilderBundle)));
                break;
            }
            // Like the move-page-items case, this hands the raw bundle straight to the task
            // constructor.
            case "ACTION_UPDATE_LAST_ITEMS_COUNT": {
                getActionRunner().submitRequest(new ItemsCountMigration(actionBuilderBundle));
                break;
            }
            case "SYNC_REFER_USAGE": {
                getActionRunner().submitRequest(new ReferUsageSyncTask());
                break;
            }
            // A missing sorting value arrives as Integer.MIN_VALUE rather than 0. The task
            // receives the request id, the drive id and that value.
            case "ACTION_CHANGE_MI_DRIVE_SORTING": {
                long miDriveId = intent.getLongExtra("EXTRA_MI_DRIVE_ID", Long.MIN_VALUE);
                int newSorting = intent.getIntExtra("EXTRA_SORTING", Integer.MIN_VALUE);
                getActionRunner().submitRequest(new ChangeMiDriveSorting(requestId, miDriveId, newSorting));
                break;
            }
            // Reads its extras the same way as the sorting case, giving the task requestId, the
            // drive id and a column count that is Integer.MIN_VALUE when absent.
            case "ACTION_CHANGE_MI_DRIVE_COLUMNS": {
                long miDriveId = intent.getLongExtra("EXTRA_MI_DRIVE_ID", Long.MIN_VALUE);
                int columns = intent.getIntExtra("EXTRA_COLUMNS_COUNT", Integer.MIN_VALUE);
                getActionRunner().submitRequest(new MiDriveColumnsChange(requestId, miDriveId, columns));
                break;
            }

            case "ACTION_UPDATE_MI_DRIVE_LAYOUT": {
                getActionRunner().submitRequest(new MiDriveLayoutUpdater(new ItemSelectionBundle(actionBuilderBundle)));
                break;
            }
            // Toggling sync folder upload and toggling collection visibility each wrap the bundle
            // and submit one task.
            case "TOGGLE_SYNC_FOLDER_UPLOAD": {
                getActionRunner().submitRequest(new ToggleSyncDeviceFolderOperation(new ToggleSyncFolderArgs(actionBuilderBundle)));
                break;
            }
            case "TOGGLE_COLLECTIONS_INVISIBLE": {
                getActionRunner().submitRequest(new ExpiredRowPurger(new CollectionToggleAction(actionBuilderBundle)));
                break;
            }
            case "ACTION_CHANGE_PRIMARY_NUMBER": {
                ActionRequestBuilder requestBuilder = new ActionRequestBuilder(actionBuilderBundle);
                getActionRunner().submitRequest(new ChangePrimaryNumberSyncTask(requestBuilder, requestId));
                break;
            }
            // Unlike ACTION_COMPLETE_LOGIN_CHALLENGE, this builds its task without requestId.
            case "ACTION_RECENT_LOGIN_CHALLENGE_CODE": {
                LoginChallengeArgs challengeArgs = new LoginChallengeArgs(actionBuilderBundle);
                getActionRunner().submitRequest(new RecentLoginChallengeCodeTask(challengeArgs));
                break;
            }
            // Takes no input; the task is built with no arguments.
            case "ACTION_COLLECT_SUPPORT_BUNDLE": {
                getActionRunner().submitRequest(new SupportBundleTask());
                break;
            }
            // Unrecognised actions end here without submitting anything. The log line above is the
            // only sign that they arrived.
            default:
                break;
        }
    }
}
