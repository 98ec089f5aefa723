/*
 * Turns resolved push messages into BackEvent values through NotificationBuilder, with one
 * override per message kind. Most kinds start from createRequest, which sets defaults, type 1 and
 * an action that opens the message through NotificationRouter. Each kind then adds its own content
 * and avatar. onFirebase builds its own builder without that action, and onReferred yields null on
 * tablets. The constructor registers onFamilyDriveInvitation2 for the after-login invitation type.
 */
package unnamed;

import android.content.Context;

import com.brirotix.ui.sidebar.SidebarActivity;

public final class NavigationRouter extends NotificationDispatcher<BackEvent> {

    public final Context context;

    public NavigationRouter(Context context) {
        this.context = context;

        // This handler calls setAction a second time after createRequest, with an action that
        // opens MiDriveJoinDialog for message.targetId.
        registerHandler(NotificationType.NEW_FAMILY_DRIVE_INVITATION_AFTER_LOGIN, this::onFamilyDriveInvitation2);
    }

    @Override
    public BackEvent onDriveContent(ResolvedPushMessage message) {
        // onDriveContent and onDriveItemComment take their avatar from message.suggestionId. The
        // contributor, comment and invitation kinds use message.avatarId instead.
        return createRequest(message)
                .setContent(new NewItemInAppNotification(message.itemName, message.text))
                .setAvatar(new SuggestionViewModel(message.suggestionId))
                .build();
    }

    @Override
    public BackEvent onDriveContributor(ResolvedPushMessage message) {
        // ItemNotification takes text first and then itemName, the reverse of
        // NewItemInAppNotification above.
        return createRequest(message)
                .setContent(new ItemNotification(message.text, message.itemName))
                .setAvatar(new PublicAvatarSource(message.avatarId))
                .build();
    }

    @Override
    public BackEvent onDriveComment(ResolvedPushMessage message) {
        return createRequest(message)
                .setContent(new MidriveCommentNotification(message.senderName, message.itemName, message.text))
                .setAvatar(new PublicAvatarSource(message.avatarId))
                .build();
    }

    @Override
    public BackEvent onDriveItemComment(ResolvedPushMessage message) {
        return createRequest(message)
                .setContent(new MidriveCommentNotificationItem(message.senderName, message.itemName, message.text))
                .setAvatar(new SuggestionViewModel(message.suggestionId))
                .build();
    }

    @Override
    public BackEvent onFirebase(ResolvedPushMessage message) {
        NotificationBuilder requestBuilder = new NotificationBuilder();

        // compactFlag 1 turns on sound and vibration and passes true to TitledTextBinder. Any
        // other value uses the defaults and passes false.
        boolean vibrate = message.compactFlag == 1;
        if (vibrate) {
            requestBuilder.withSound();
            requestBuilder.withVibration();
        } else {
            requestBuilder.withDefaults();
        }

        return requestBuilder
                .setType(1)
                .setContent(new TitledTextBinder(message.title, message.subtitle, vibrate))
                .build();
    }

    public final BackEvent onFamilyDriveInvitation2(ResolvedPushMessage message) {
        return createRequest(message)
                .setContent(new InviteInAppMessage(message.itemName, message.text))
                .setAction(activity -> {
                    // On any other activity type the action does nothing.
                    if (activity instanceof SidebarActivity) {
                        MiDriveJoinDialog.showForDriveId(activity.getSupportFragmentManager(), message.targetId);
                    }
                })
                .setAvatar(new PublicAvatarSource(message.avatarId))
                .build();
    }

    @Override
    public BackEvent onFamilyDriveInvitation(ResolvedPushMessage message) {
        // This override adds no action of its own, so only createRequest's action is set.
        return createRequest(message)
                .setContent(new InviteInAppMessage(message.itemName, message.text))
                .setAvatar(new PublicAvatarSource(message.avatarId))
                .build();
    }

    @Override
    public BackEvent onReferred(ResolvedPushMessage message) {
        // On tablets no event is produced for referred messages.
        if (Utilities.isTablet(context)) {
            return null;
        }
        return createRequest(message)
                .setContent(new TitledTextBinder(message.contentTitle, message.contentBody, false))
                .build();
    }

    public final NotificationBuilder createRequest(ResolvedPushMessage message) {
        // Each call builds a new builder. The lambda captures message, so the action opens that
        // same message whenever it runs.
        return new NotificationBuilder()
                .withDefaults()
                .setType(1)
                .setAction(activity -> NotificationRouter.openNotification(activity, message));
    }
}
