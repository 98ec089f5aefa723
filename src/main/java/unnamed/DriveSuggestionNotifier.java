/*
 * Posts a drive suggestion notification whose text and actions all refer to one drive record.
 * showSuggestionNotification picks a phrase from the photo and video counts and passes the
 * composed text to showDriveNotification. That method builds the notification with click and
 * dismiss handlers. Both handlers run a DriveSuggestionAction for the same drive id and differ
 * only in its dismissed flag.
 */
package unnamed;

import androidx.core.app.NotificationManagerCompat;

import com.brirotix.BriroTixApplication;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.app.AppActivity;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.util.text.Text;

public class DriveSuggestionNotifier {
    public static void showSuggestionNotification(long recordId, long itemsCount, int photosCount, int videosCount) {
        BriroTixApplication app = BriroTixApplication.getInstance();

        // When the app's notifications are disabled, nothing is built or tracked.
        if (!NotificationManagerCompat.from(app).areNotificationsEnabled()) {
            return;
        }

        // If both counts are positive the all-content phrase is used, and if only photos are
        // positive the photos phrase. Every other case, including both counts zero, falls through
        // to the videos phrase. Example: 3 photos and 0 videos gives the photos phrase.
        int phraseId;
        if (photosCount > 0 && videosCount > 0) {
            phraseId = R.string.mi_drive_suggestion_notification_text_all_content;
        } else if (photosCount > 0) {
            phraseId = R.string.mi_drive_suggestion_notification_text_photos;
        } else {
            phraseId = R.string.mi_drive_suggestion_notification_text_videos;
        }

        showDriveNotification(
                Text.ofResource(
                        R.string.mi_drive_suggestion_notification_text,
                        Text.ofResource(phraseId)),
                recordId, itemsCount);
    }

    /**
     * itemsCount feeds only the avatar's SuggestionViewModel, and the formatted text arrives
     * ready-made.
     */
    public static void showDriveNotification(Text content, final long miDriveId, long itemsCount) {
        new NotificationBuilder()
                .asSuggestion()
                .setText(content)
                .setAvatar(new SuggestionViewModel(itemsCount))

                .setAction(new OnClickListener<AppActivity>() {
                    // A click records the suggestion as not dismissed, tracks both the click and
                    // the drive opening, then navigates to the drive's route inside
                    // SidebarActivity.
                    @Override
                    public void onClick(AppActivity activity) {
                        new DriveSuggestionAction()
                                .setDriveId(miDriveId)
                                .setDismissed(false)
                                .run(activity);

                        MiDriveAnalytics.trackSuggestionNotificationClicked();
                        MiDriveAnalytics.trackDriveOpened();
                        App.navigate(activity, MenuFactory.DriveRouteHelper.drive(miDriveId), SidebarActivity.class);
                    }
                })
                .setOnDismiss(new OnClickListener<AppActivity>() {
                    @Override
                    public void onClick(AppActivity activity) {
                        // A dismiss is tracked before the action runs with dismissed set to true.
                        MiDriveAnalytics.trackSuggestionNotificationDismissed();

                        new DriveSuggestionAction()
                                .setDriveId(miDriveId)
                                .setDismissed(true)
                                .run(activity);
                    }
                })
                .show();
    }
}
