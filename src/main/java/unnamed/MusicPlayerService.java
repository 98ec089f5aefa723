/*
 * Keeps a foreground media notification in step with a MusicManager, and stops the service when no
 * track is current. Each controller state change runs updateForegroundState. It refreshes the
 * cached playback values, starts a cover download when needed, and then either enters the
 * foreground or re-posts the notification. A one-second main-thread loop then re-posts the
 * notification only when those cached values change. createNotification builds the builder and
 * both RemoteViews once, and on every call rebinds the text, cover, progress and, when asked, the
 * button intents. The controller, notificationManager and audioManager fields are dereferenced
 * from onCreate onward, so they must hold instances by then.
 */
package unnamed;

import androidx.core.app.NotificationCompat;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.brirotix.R;
import com.brirotix.music.player.MusicPlayerControlReceiver_;
import com.brirotix.sharing.BriroTixUriActivity;

public abstract class MusicPlayerService extends Service implements EventListener {
    /**
     * Bound to the main looper, so the progress loop and the notification updates it triggers run
     * on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from startForeground until the teardown branch of updateForegroundState; the progress
     * loop stops rescheduling once it reads false.
     */
    public boolean foreground = false;
    /**
     * Starting at -1 means the first non-negative reading in updatePlaybackState always differs
     * and counts as a change.
     */
    public int position = -1;
    public int duration = -1;
    /**
     * The first current track whose id differs from this sentinel triggers a cover request.
     */
    public long trackId = Long.MIN_VALUE;
    public Bitmap coverBitmap;
    public MusicManager controller;
    public NotificationManager notificationManager;
    public ImageSourceLoader imageLoader;
    public AudioManager audioManager;
    public NotificationCompat.Builder notificationBuilder;
    public MusicTrack currentTrack;
    /**
     * Runs every 1000 ms while foreground and ends on the first tick that finds foreground false.
     * It re-posts only when updatePlaybackState reports a change, and passes false so the existing
     * button intents stay rather than six new ones being made.
     */
    public final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (foreground) {
                if (updatePlaybackState()) {
                    try {
                        notificationManager.notify(R.id.notification_music_player,
                                createNotification(false));
                    } catch (RuntimeException e) {
                        AppLog.error("MusicPlayerService", "Failed notify: %s", e.getLocalizedMessage());
                    }
                }

                handler.postDelayed(this, 1000);
            }
        }
    };
    public RemoteViews collapsedViews;
    public RemoteViews expandedViews;
    /**
     * Request-code counter for button PendingIntents; it only grows, by one per intent created,
     * and is never reset.
     */
    public int pendingIntentCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        this.imageLoader = new ImageSourceLoader();
        // A loaded cover is stored and the notification is rebuilt without rebinding buttons; a
        // null bitmap or a failed load leaves the previous cover in place.
        imageLoader.setListener(new ImageSourceRequest.Listener() {
            @Override
            public void onError(FailedRequestInfo error) {
                AppLog.warn("MusicPlayerService", "Failed load bitmap: %s", error.toString());
            }

            @Override
            public void onSuccess(BitmapResult result) {
                coverBitmap = result.getBitmap();
                if (coverBitmap != null) {
                    updateForegroundState(false);
                }
            }
        });
        // The service registers for controller events before the first update, which may enter the
        // foreground at once or stop the service if no track is current.
        controller.add(this);
        updateForegroundState(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After removal the destroyed service no longer receives onStateChanged.
        controller.remove(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses any bind request.
        return null;
    }

    @Override
    public void onStateChanged(ListenerRegistry event) {
        // Only events from this service's own controller are handled; passing true rebinds the
        // buttons so play, pause and repeat visibility follow the new state.
        if (event == controller) {
            updateForegroundState(true);
        }
    }

    public final void updateForegroundState(boolean initialUpdate) {
        if (controller.getCurrentTrack() != null) {
            updatePlaybackState();
            MusicTrack track = controller.getCurrentTrack();

            // A load starts when no cover is held and none is in flight, or when the track id
            // differs from the last one requested. For example, switching from track 7 to track 9
            // requests 9's cover, and the old bitmap stays shown until the new one arrives.
            if ((this.coverBitmap == null && !imageLoader.isLoading()) ||
                    (trackId != track.getTrackId())) {
                trackId = track.getTrackId();
                TrackCoverRequest coverRequest = new TrackCoverRequest(track.getTrackId());
                imageLoader.setRequest(coverRequest);
                imageLoader.load(90, 90);
            }

            if (!foreground) {
                this.foreground = true;
                // startForeground uses the same id as the later notify calls, so each update
                // replaces the one ongoing notification.
                startForeground(R.id.notification_music_player, createNotification(initialUpdate));
                audioManager.registerMediaButtonEventReceiver(
                        new ComponentName(getPackageName(), MusicPlayerControlReceiver_.class.getName()));
                // Removing first keeps a single progress loop pending even if the foreground is
                // entered again.
                handler.removeCallbacks(progressRunnable);
                handler.postDelayed(progressRunnable, 1000);
            } else {
                // Posting can throw at runtime; the failure is only logged, and the next state
                // change or tick posts again.
                try {
                    notificationManager.notify(R.id.notification_music_player,
                            createNotification(initialUpdate));
                } catch (RuntimeException e) {
                    AppLog.error("MusicPlayerService", "Failed notify: %s", e.getLocalizedMessage());
                }
            }
        } else if (foreground) {
            // With no current track, the service leaves the foreground, releases the media
            // buttons, cancels the cover load and removes the notification before stopping.
            this.foreground = false;
            audioManager.unregisterMediaButtonEventReceiver(
                    new ComponentName(getPackageName(), MusicPlayerControlReceiver_.class.getName()));
            imageLoader.cancel();
            stopForeground(true);
            notificationManager.cancel(R.id.notification_music_player);
            stopSelf();
        } else {
            // The foreground was never entered and there is nothing to play, so the service only
            // stops.
            stopSelf();
        }
    }

    /**
     * updateButtons decides whether play/pause/repeat visibility and the six click intents are
     * bound again.
     */
    public final Notification createNotification(boolean updateButtons) {
        // The builder and both RemoteViews are created together; if any one is missing, all are
        // rebuilt, which also reapplies the tinted button icons.
        if ((notificationBuilder == null ||
                collapsedViews == null ||
                expandedViews == null)
        ) {
            // The notification is ongoing, so the user cannot swipe it away, and tapping it opens
            // the music player activity.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "com.brirotix.CHANNEL_DEFAULT")
                    .setWhen(0)
                    .setOngoing(true)
                    .setContentIntent(createContentIntent(getApplicationContext()))
                    .setSmallIcon(R.drawable.ic_notification);

            initRemoteViews();
        }

        notificationBuilder.setCustomContentView(bindRemoteViews(collapsedViews, false, updateButtons))
                .setCustomBigContentView(bindRemoteViews(expandedViews, true, updateButtons));
        return notificationBuilder.build();
    }

    public final PendingIntent createContentIntent(final Context context) {
        Intent intent = BriroTixUriActivity.UriIntents.musicPlayerIntent();
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one content PendingIntent and updates it
        // in place instead of adding another.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void initRemoteViews() {
        collapsedViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.music_player_notification);
        expandedViews = new RemoteViews(getApplicationContext().getPackageName(),
                R.layout.music_player_notification_expanded);

        // The resource colours are only fallbacks; each is replaced by the textColor of the
        // TrackName or ArtistName style when that style defines one.
        int colorTrack = getResources().getColor(R.color.green);
        int colorArtist = getResources().getColor(R.color.gray);
        int[] textColorAttr = new int[]{android.R.attr.textColor};

        TypedArray a = getApplicationContext().getTheme().obtainStyledAttributes(R.style.TrackName, textColorAttr);
        colorTrack = a.getColor(0, colorTrack);
        // Recycling hands the TypedArray back for reuse, so it must not be read after this.
        a.recycle();

        a = getApplicationContext().getTheme().obtainStyledAttributes(R.style.ArtistName, textColorAttr);
        colorArtist = a.getColor(0, colorArtist);
        a.recycle();

        // Button icons are tinted only here; bindRemoteViews changes just their visibility and
        // click targets.
        setButtonColors(collapsedViews, colorTrack, colorArtist);
        setButtonColors(expandedViews, colorTrack, colorArtist);
    }

    public final PendingIntent createActionIntent(String action) {
        Intent i = new Intent(getApplicationContext(), MusicPlayerControlReceiver_.class);
        i.setAction(action);
        // A fresh request code on each call keeps every PendingIntent distinct, and FLAG_IMMUTABLE
        // fixes the intent's contents.
        return PendingIntent.getBroadcast(getApplicationContext(), pendingIntentCount++, i, PendingIntent.FLAG_IMMUTABLE);
    }

    public final RemoteViews bindRemoteViews(RemoteViews views, boolean expandedView,
                                             boolean updateButtons) {
        // A null cover leaves whatever image the view already holds.
        if (coverBitmap != null) {
            views.setImageViewBitmap(R.id.cover, coverBitmap);
        }

        MusicTrack track = controller.getCurrentTrack();
        // With no current track, the previously set title and artist text remain.
        if (track != null) {
            views.setTextViewText(R.id.track, track.getDisplayTitle());
            views.setTextViewText(R.id.artist, track.getDisplayArtist(getResources()));
        }

        if (expandedView) {
            // Only the expanded layout carries the progress bar; the stored position and duration
            // fields are passed as they are.
            views.setProgressBar(R.id.notification_progress_bar, position, duration, false);
        }

        // Each rebind creates six new PendingIntents and advances pendingIntentCount by six.
        if (updateButtons) {
            updatePlayPauseVisibility(views);
            views.setOnClickPendingIntent(R.id.previous,
                    createActionIntent("com.brirotix.music.player.ACTION_PREVIOUS_TRACK"));
            views.setOnClickPendingIntent(R.id.play,
                    createActionIntent("com.brirotix.music.player.ACTION_RESUME_PLAYBACK"));
            views.setOnClickPendingIntent(R.id.pause,
                    createActionIntent("com.brirotix.music.player.ACTION_PAUSE_PLAYBACK"));
            views.setOnClickPendingIntent(R.id.repeat,
                    createActionIntent("com.brirotix.music.player.ACTION_REPEAT_PLAYLIST"));
            views.setOnClickPendingIntent(R.id.next,
                    createActionIntent("com.brirotix.music.player.ACTION_NEXT_TRACK"));
            views.setOnClickPendingIntent(R.id.stop,
                    createActionIntent("com.brirotix.music.player.ACTION_CLOSE_PLAYER"));
        }

        return views;
    }

    // Returns true when the progress values or the current track have changed.
    public final boolean updatePlaybackState() {
        int newDuration = (int) controller.getPosition();
        int newPosition = (int) controller.getDuration();
        boolean changed = false;

        // A negative reading resets both fields to 0 and reports a change on every call while it
        // stays negative. A new non-negative reading replaces position and clears duration until
        // the prepared check below fills it again.
        if (newPosition >= 0 && this.position != newPosition) {
            this.duration = 0;
            this.position = newPosition;
            changed = true;
        } else if (newPosition < 0) {
            this.duration = 0;
            this.position = 0;
            changed = true;
        }

        // This is a reference comparison, so a different MusicTrack instance counts as a new track
        // and clears duration.
        if (currentTrack != controller.getCurrentTrack()) {
            this.duration = 0;
            this.currentTrack = controller.getCurrentTrack();
            changed = true;
        }

        // Duration is taken only from a prepared controller. For example, if newPosition 6000
        // replaces 5000, duration drops to 0; with the controller prepared and newDuration 180000,
        // it is set back to 180000 and the call returns true.
        if (controller.isPrepared() && newDuration >= 0 && this.duration != newDuration) {
            this.duration = newDuration;
            changed = true;
        }

        return changed;
    }

    /**
     * The five playback buttons are tinted with the track colour, and the stop cross with the
     * artist colour.
     */
    public final void setButtonColors(RemoteViews views, int colorTrack, int colorArtist) {
        views.setImageViewBitmap(R.id.previous,
                TintedDrawables.getTintedBitmap(this, R.drawable.i_24_other_music_previous_fill_green, colorTrack));
        views.setImageViewBitmap(R.id.play,
                TintedDrawables.getTintedBitmap(this, R.drawable.i_24_other_music_play_fill_green, colorTrack));
        views.setImageViewBitmap(R.id.pause,
                TintedDrawables.getTintedBitmap(this, R.drawable.i_24_other_music_pause_fill_green, colorTrack));
        views.setImageViewBitmap(R.id.repeat,
                TintedDrawables.getTintedBitmap(this, R.drawable.i_24_other_music_repeat_green, colorTrack));
        views.setImageViewBitmap(R.id.next,
                TintedDrawables.getTintedBitmap(this, R.drawable.i_24_other_music_next_fill_green, colorTrack));
        views.setImageViewBitmap(R.id.stop,
                TintedDrawables.getTintedBitmap(this, R.drawable.i_16_cross, colorArtist));
    }

    public final void updatePlayPauseVisibility(RemoteViews views) {
        // Exactly one of play, pause and repeat ends up visible; an ended playlist shows repeat
        // even when isPlaying is also true.
        PlaybackState2 playButtonState = PlaybackState2.PLAY;
        if (controller.isPlaylistEnded()) {
            playButtonState = PlaybackState2.REPEAT;
        } else if (controller.isPlaying()) {
            playButtonState = PlaybackState2.PAUSE;
        }

        views.setViewVisibility(R.id.play, playButtonState == PlaybackState2.PLAY ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.pause, playButtonState == PlaybackState2.PAUSE ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.repeat, playButtonState == PlaybackState2.REPEAT ? View.VISIBLE : View.GONE);
    }

    /**
     * The single transport button that updatePlayPauseVisibility leaves visible.
     */
    public enum PlaybackState2 {
        PLAY,
        PAUSE,
        REPEAT
    }
}
