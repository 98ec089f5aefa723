package unnamed;

/**
 * Static factories for MiDrive events; each picks one of the MiDrive categories of MediaEvents and
 * passes a fixed event name. Void methods send at once with no extra fields.
 */
public class MiDriveAnalytics {

    public static void logDriveOpened() {
        MediaEvents.getMiDriveMainEvent("Open MiDrive").send();
    }

    public static void logMiDriveOpened() {
        logDriveOpened();
    }

    /**
     * Sent when a suggestion notification opens a drive; the category is the same as for drives
     * opened from the list.
     */
    public static void trackDriveOpened() {
        logDriveOpened();
    }

    public static void logMiDriveHelpShown() {
        MediaEvents.getMiDriveMainEvent("Help Shown").send();
    }

    public static void logDeviceFolderHintShown() {
        MediaEvents.getMiDriveMainEvent("Device Folder Hint Shown").send();
    }

    public static void logDriveCreated() {
        MediaEvents.getMiDriveEvent("Create").send();
    }

    public static void logMiDriveJoin() {
        MediaEvents.getMiDriveEvent("Join").send();
    }

    public static void trackLeave() {
        MediaEvents.getMiDriveEvent("Leave").send();
    }

    public static void trackDelete() {
        MediaEvents.getMiDriveEvent("Delete").send();
    }

    public static void trackPendingDriveDismissed() {
        MediaEvents.getMiDriveEvent("Dismiss Pending").send();
    }

    public static void logInviteSent() {
        MediaEvents.getMiDriveEvent("Invite Sent").send();
    }

    public static void logSmsInviteSent() {
        MediaEvents.getMiDriveEvent("SMS Invite Sent").send();
    }

    public static void trackMemberRemoved() {
        MediaEvents.getMiDriveEvent("Remove Member").send();
    }

    public static void logAddComment() {
        MediaEvents.getMiDriveCommentsEvent("Add Comment").send();
    }

    public static void logEditComment() {
        MediaEvents.getMiDriveCommentsEvent("Edit Comment").send();
    }

    public static void logCommentDeleted() {
        MediaEvents.getMiDriveCommentsEvent("Delete Comment").send();
    }

    /**
     * The comment events below carry the media type of the item commented on; the plain ones above
     * are sent for comments on the drive itself.
     */
    public static MediaTypeEvent<ActionRequest> addCommentBuilder() {
        return (MediaTypeEvent) MediaEvents.getMiDriveCommentsEvent("Add Comment");
    }

    public static MediaTypeEvent<ActionRequest> editCommentBuilder() {
        return (MediaTypeEvent) MediaEvents.getMiDriveCommentsEvent("Edit Comment");
    }

    public static MediaTypeEvent<ActionRequest> getInstance() {
        return (MediaTypeEvent) MediaEvents.getMiDriveCommentsEvent("Delete Comment");
    }

    public static ChainStep3<EventBuilder<ActionRequest>> addToCollectionEvent() {
        return (ChainStep3) MediaEvents.getMiDriveItemsEvent("Add Items");
    }

    public static ChainStep3<EventBuilder<ActionRequest>> getCache() {
        return (ChainStep3) MediaEvents.getMiDriveItemsEvent("Remove Items");
    }

    public static EventBuilder<ActionRequest> getCardRequests() {
        return (EventBuilder) MediaEvents.getMiDriveItemsEvent("Remove Text Cards");
    }

    public static void trackPageStyleChange() {
        MediaEvents.getMiDriveLayoutEvent("Change Page Style").send();
    }

    public static void logSuggestionOpened() {
        MediaEvents.getMiDriveSuggestionEvent("Open").send();
    }

    public static void logSuggestionDismissed() {
        MediaEvents.getMiDriveSuggestionEvent("Dismiss").send();
    }

    public static void logSubmit() {
        MediaEvents.getMiDriveSuggestionEvent("Submit Name").send();
    }

    public static void logCreateFlowFinished() {
        MediaEvents.getMiDriveSuggestionEvent("Create Flow Finished").send();
    }

    public static void trackSuggestionNotificationClicked() {
        MediaEvents.getMiDriveSuggestionEvent("Notification Clicked").send();
    }

    public static void trackSuggestionNotificationDismissed() {
        MediaEvents.getMiDriveSuggestionEvent("Notification Dismissed").send();
    }

    /** Sent when the user turns MiDrive suggestions off in the settings. */
    public static void trackOff() {
        MediaEvents.getMiDriveSuggestionEvent("Turn Off").send();
    }
}
