/*
 * Maps the type string of a push message to one of these constants by an exact, case-sensitive
 * match on each constant's value, with UNKNOWN as the result for a null message or for any string
 * that matches nothing.
 */
package unnamed;

import android.text.TextUtils;

public enum NotificationType {
    NEW_DRIVE_COMMENT("new_familyDrive_comment"),
    NEW_DRIVE_ITEM_COMMENT("new_familyDrive_item_comment"),
    NEW_DRIVE_CONTENT("new_familyDrive_content"),
    NEW_DRIVE_CONTRIBUTOR("new_familyDrive_contributor"),
    NEW_FAMILY_DRIVE_INVITATION("new_familyDrive_invitation"),
    NEW_FAMILY_DRIVE_INVITATION_AFTER_LOGIN("new_familyDrive_invitation_after_login"),
    INGESTION_COMPLETE("ingestion_complete"),
    COLLECTION_COPY_COMPLETE("collection_copy_complete"),
    NEW_REFERRED("new_referred"),
    FIREBASE("firebase"),
    UNKNOWN("");

    public final String value;

    NotificationType(String value) {
        this.value = value;
    }

    public String getType() {
        return value;
    }

    public static NotificationType fromMessage(PushMessage message) {
        return message != null ? fromType(message.type) : UNKNOWN;
    }

    public static NotificationType fromType(String type) {
        for (NotificationType notificationType : values()) {
            // A null type matches nothing, since every value is non-null, and ends at UNKNOWN; an
            // empty type matches UNKNOWN's own value, with the same result.
            if(TextUtils.equals(notificationType.getType(), type)){
                return notificationType;
            }
        }

        return UNKNOWN;
    }
}
