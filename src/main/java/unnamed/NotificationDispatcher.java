/*
 * Turns a ResolvedPushMessage into a notification of the subclass's chosen type by looking up a
 * handler for the message's NotificationType. The constructor registers the seven abstract on*
 * methods as handlers. dispatch maps message.type through NotificationType.fromType, looks up the
 * handler and falls back to createDefault, which yields null.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

public abstract class NotificationDispatcher<Notification> {

    /**
     * EnumMap keyed by NotificationType holds one handler per type, and calling registerHandler on
     * an existing type replaces it.
     */
    public final Map<NotificationType, BitmapTransformation<ResolvedPushMessage, Notification>> handlers =
            new EnumMap<>(NotificationType.class);

    public NotificationDispatcher() {
        // Method references bind to this without calling anything, so subclass fields need only be
        // ready by the time dispatch runs.
        registerHandler(NotificationType.NEW_DRIVE_COMMENT, this::onDriveComment);
        registerHandler(NotificationType.NEW_DRIVE_ITEM_COMMENT, this::onDriveItemComment);
        registerHandler(NotificationType.NEW_DRIVE_CONTENT, this::onDriveContent);
        registerHandler(NotificationType.NEW_DRIVE_CONTRIBUTOR, this::onDriveContributor);
        registerHandler(NotificationType.NEW_FAMILY_DRIVE_INVITATION, this::onFamilyDriveInvitation);
        registerHandler(NotificationType.NEW_REFERRED, this::onReferred);
        registerHandler(NotificationType.FIREBASE, this::onFirebase);
    }

    public abstract Notification onFirebase(ResolvedPushMessage message);
    public abstract Notification onDriveComment(ResolvedPushMessage message);
    public abstract Notification onDriveContent(ResolvedPushMessage message);
    public abstract Notification onDriveItemComment(ResolvedPushMessage message);
    public abstract Notification onDriveContributor(ResolvedPushMessage message);
    public abstract Notification onFamilyDriveInvitation(ResolvedPushMessage message);
    public abstract Notification onReferred(ResolvedPushMessage message);

    public final Notification createDefault(ResolvedPushMessage message) {
        return null;
    }

    public Notification dispatch(ResolvedPushMessage message) {
        NotificationType t = NotificationType.fromType(message.type);
        // A type with no handler ends in createDefault and a null result; this includes a null
        // from fromType, since EnumMap.get returns null for it.
        return getHandlerOrDefault(t, this::createDefault).apply(message);
    }

    public final BitmapTransformation<ResolvedPushMessage, Notification> getHandlerOrDefault(
            NotificationType type,
            BitmapTransformation<ResolvedPushMessage, Notification> defaultHandler) {

        BitmapTransformation<ResolvedPushMessage, Notification> handler = handlers.get(type);

        return handler != null ? handler : defaultHandler;
    }

    public final void registerHandler(
            NotificationType type,
            BitmapTransformation<ResolvedPushMessage, Notification> handler) {

        handlers.put(type, handler);
    }
}
