package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

/**
 * The backup screen's state, held apart from its views.
 */
public final class BackupSettingsHolder {

    /**
     * Keeps the backup screen's ReminderConfig: the saved backup settings, the date of the last
     * backup, whether a backup runs (silent) and whether a restore runs (pinned). It reads them
     * again each time the screen starts and whenever a backup or restore changes state, and then
     * has the screen redrawn.
     */
    public static final class Presenter {

        public final BaseRouteFragment fragment;
        public ReminderConfig reminderConfig;

        public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };

        public Presenter(BaseRouteFragment fragment) {
            this.fragment = fragment;
            // Registered only between the screen's start and stop.
            fragment.onResult(new StartStopListener() {
                @Override
                public void onStart() {
                    LocalBroadcastManager.getInstance(fragment.getContext()).registerReceiver(stateReceiver,
                            new IntentFilter("com.brirotix.intent.backup.STATE_CHANGED"));
                    refresh();
                }

                @Override
                public void onStop() {
                    LocalBroadcastManager.getInstance(fragment.getContext()).unregisterReceiver(stateReceiver);
                }
            });
        }

        /**
         * Null until the screen has started once.
         */
        public ReminderConfig getReminderConfig() {
            return reminderConfig;
        }

        /**
         * Reads the config from the active user's database and the running tasks.
         */
        public void refresh() {
            SQLiteDatabase db = ServiceLocator.from(fragment.getContext()).getSyncManager().getActiveDatabase();
            Long lastBackupDate = SettingsStore.getLongValue4(db);
            reminderConfig = new ReminderConfig.ReminderConfigBuilder()
                    .setPolicy(SettingsStore.getBackupSettings(db))
                    .setExpiresAt(lastBackupDate != null ? new Date(lastBackupDate) : null)
                    .setSilent(BackupDeviceDataTask.isRunning())
                    .setPinned(RestoreStateStore.isInProgress())
                    .build();
            fragment.notifyActivityResumed();
        }

        /**
         * Applies a change that the screen has already sent on, so that it shows at once. Does
         * nothing before the config is read.
         */
        public void updateSettings(BitmapTransformation<ReminderConfig.ReminderConfigBuilder, ReminderConfig.ReminderConfigBuilder> update) {
            if (reminderConfig == null) {
                return;
            }
            reminderConfig = update.apply(reminderConfig.toBuilder()).build();
            fragment.notifyActivityResumed();
        }
    }
}
