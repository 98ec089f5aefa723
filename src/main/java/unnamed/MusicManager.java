package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Pair;

import com.brirotix.music.player.MusicPlayerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide music player, created lazily by getInstance and driven by the AppAction events
 * that PlaybackCommands sends. It keeps the queue of tracks, plays its current track with a
 * MediaPlayer and tells its listeners of every change.
 */
public final class MusicManager extends ListenerRegistry
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    public enum RepeatMode {
        NONE,
        PLAYLIST
    }

    public static MusicManager s_instance;

    public Context context;
    public EventOwner eventBus;
    public final Queue queue = new Queue();
    public RepeatMode repeatMode = RepeatMode.NONE;
    public MediaPlayer player;
    public boolean prepared;
    public boolean buffering;
    public boolean paused;
    /** Set when the last track of the queue finished and nothing repeats it. */
    public boolean playlistEnded;

    public static MusicManager getInstance(Context context) {
        // Built from the application context with no current dispatcher while it registers, as
        // MusicLibraryModel is.
        if (s_instance == null) {
            final EventDispatcher previous = EventDispatcher.swapCurrent(null);
            s_instance = new MusicManager();
            s_instance.init(context.getApplicationContext());
            EventDispatcher.swapCurrent(previous);
        }
        return s_instance;
    }

    public void init(Context context) {
        this.context = context;
        eventBus = EventOwner.getInstance(context);
        eventBus.register(this);
    }

    @Override
    public void notifyEvent(AppAction action, Object arg) {
        // Actions not listed here are ignored.
        switch (action) {
            case PlayAlbum:
            case PlayArtist:
            case PlayPlaylist:
                play((Pair<?, ?>) arg, false);
                break;
            case PlayAlbumShuffled:
            case PlayArtistShuffled:
            case PlayPlaylistShuffled:
                play((Pair<?, ?>) arg, true);
                break;
            case PlayLastPlaylist:
            case RepeatPlaylist:
                if (!queue.isEmpty()) {
                    startAt(0);
                }
                break;
            case NextTrack:
                next(true);
                break;
            case PlaybackFinished:
                next(false);
                break;
            case PreviousTrack:
                if (queue.currentIndex > 0) {
                    startAt(queue.currentIndex - 1);
                }
                break;
            case SelectPlaylistItem: {
                Pair<?, ?> selection = (Pair<?, ?>) arg;
                int index = (Integer) selection.first;
                if (index >= 0 && index < queue.items.size()) {
                    startAt(index);
                    if (!(Boolean) selection.second) {
                        pause();
                    }
                }
                break;
            }
            case PausePlayback:
                pause();
                break;
            case ResumePlayback:
                resume();
                break;
            case TogglePlayPause:
                if (isPlaying()) {
                    pause();
                } else {
                    resume();
                }
                break;
            case SeekCurrentTrack:
                if (prepared) {
                    player.seekTo((int) (long) (Long) arg);
                }
                break;
            case ToggleShuffle:
                queue.setShuffled((Boolean) arg);
                break;
            case ChangeRepeatState:
                repeatMode = (RepeatMode) arg;
                break;
            case PlaybackErrorOccurred:
                releasePlayer();
                break;
            case ReleasePlayer:
                // Closing the player ends playback: with no track left, its notification and
                // service go.
                releasePlayer();
                queue.clear();
                break;
            case LogOut:
            case LogInWithNewAccount:
                // Another account's tracks may not be played on.
                releasePlayer();
                queue.clear();
                break;
            default:
                return;
        }
        markMutated();
        invalidate();
    }

    /** Replaces the queue with the tracks of an album, an artist or a playlist and plays. */
    public final void play(Pair<?, ?> request, boolean shuffled) {
        Object source = request.first;
        MusicTrack startTrack = (MusicTrack) request.second;
        List<MusicTrack> tracks = new ArrayList<>();
        queue.clear();
        if (source instanceof ArtistAlbum) {
            ArtistAlbum album = (ArtistAlbum) source;
            addAlbumTracks(tracks, album);
            queue.artistName = album.parent.getDisplayName();
            queue.albumName = album.getName();
        } else if (source instanceof ArtistGroup) {
            ArtistGroup artist = (ArtistGroup) source;
            for (ArtistAlbum album : artist.getAlbums()) {
                addAlbumTracks(tracks, album);
            }
            queue.artistName = artist.getDisplayName();
        } else if (source instanceof Playlist) {
            Playlist playlist = (Playlist) source;
            tracks.addAll(playlist.getTracks());
            queue.playlistId = playlist.getId();
        }
        for (MusicTrack track : tracks) {
            queue.items.add(new Entry(track));
        }
        queue.ordered.addAll(queue.items);
        if (queue.isEmpty()) {
            releasePlayer();
            return;
        }
        int start = Math.max(0, tracks.indexOf(startTrack));
        queue.currentIndex = start;
        queue.setShuffled(shuffled);
        startAt(queue.currentIndex);
    }

    public static void addAlbumTracks(List<MusicTrack> tracks, ArtistAlbum album) {
        for (AlbumListItem item : album.getItems()) {
            if (item.getItem() != null) {
                tracks.add(item.getItem());
            }
        }
    }

    /**
     * Moves on after a track. A track the user skips always moves on; at the end of the queue
     * playback starts over only when the playlist repeats.
     */
    public final void next(boolean skipped) {
        if (queue.currentIndex + 1 < queue.items.size()) {
            startAt(queue.currentIndex + 1);
        } else if (repeatMode == RepeatMode.PLAYLIST && !queue.isEmpty()) {
            startAt(0);
        } else if (!skipped) {
            playlistEnded = true;
            paused = false;
        }
    }

    /** Loads the queue's track at index and plays it once it is prepared. */
    public final void startAt(int index) {
        queue.currentIndex = index;
        playlistEnded = false;
        paused = false;
        prepared = false;
        buffering = true;
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
        } else {
            player.reset();
        }
        try {
            player.setDataSource(context, Uri.parse(getCurrentTrack().streamUrl));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            AppLog.error("MusicManager", "can't play track", e);
            buffering = false;
            eventBus.dispatch(AppAction.PlaybackErrorOccurred, null);
        }
    }

    public final void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public final void resume() {
        if (prepared && !player.isPlaying()) {
            player.start();
            paused = false;
        } else if (player == null && !queue.isEmpty()) {
            startAt(Math.max(0, queue.currentIndex));
        }
    }

    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        buffering = false;
        paused = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        buffering = false;
        mp.start();
        dispatch();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        eventBus.dispatch(AppAction.PlaybackFinished, null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLog.warn("MusicManager", "player error %s/%s", what, extra);
        eventBus.dispatch(AppAction.PlaybackErrorOccurred, null);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
            dispatch();
        }
        return false;
    }

    public MusicTrack getCurrentTrack() {
        Entry entry = queue.peek();
        return entry != null ? entry.getTrack() : null;
    }

    public Queue getPlaylist() {
        return queue;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /** The current track's length in milliseconds, or -1 before it is prepared. */
    public long getDuration() {
        return prepared ? player.getDuration() : -1L;
    }

    /** Where the current track is, in milliseconds, or -1 before it is prepared. */
    public long getPosition() {
        return prepared ? player.getCurrentPosition() : -1L;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlaylistEnded() {
        return playlistEnded;
    }

    /** True while the full player screen listens to this player. */
    public boolean isPlayerExpanded() {
        for (EventListener listener : listeners) {
            if (listener instanceof MusicPlayerActivity) {
                return true;
            }
        }
        return false;
    }

    /** True when the device has no network, so only tracks kept on it can play. */
    public boolean isOfflineMode() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        return network == null || !network.isConnected();
    }

    /**
     * One track in the queue.
     */
    public static final class Entry {
        public final MusicTrack track;

        public Entry(MusicTrack track) {
            this.track = track;
        }

        public MusicTrack getTrack() {
            return track;
        }
    }

    /**
     * The tracks that play, in playing order, and where they came from: an artist and album, or a
     * playlist (playlistId is Long.MIN_VALUE for none). filterUri and playlistMediaId name a
     * playlist filtered from the library, when the queue was built from one.
     */
    public static final class Queue {
        public final ArrayList<Entry> items = new ArrayList<>();
        /** The items in the order they were added, which turning shuffle off restores. */
        public final ArrayList<Entry> ordered = new ArrayList<>();
        public int currentIndex = -1;
        public boolean shuffled;
        public long playlistId = Long.MIN_VALUE;
        public String artistName;
        public String albumName;
        public String filterUri;
        public String playlistMediaId;

        /** Reorders the items; the current item stays current, first when shuffled. */
        public final void setShuffled(boolean shuffled) {
            Entry current = peek();
            this.shuffled = shuffled;
            items.clear();
            items.addAll(ordered);
            if (shuffled) {
                Collections.shuffle(items);
                if (current != null) {
                    items.remove(current);
                    items.add(0, current);
                }
            }
            currentIndex = current != null ? items.indexOf(current) : -1;
        }

        public boolean isShuffled() {
            return shuffled;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }

        public List<Entry> getItems() {
            return items;
        }

        public long getPlaylistId() {
            return playlistId;
        }

        public String getArtistName() {
            return artistName;
        }

        public String getAlbumName() {
            return albumName;
        }

        public String getFilterUri() {
            return filterUri;
        }

        public String getPlaylistMediaId() {
            return playlistMediaId;
        }

        /** The current item, or null. */
        public Entry peek() {
            return currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
        }

        public void clear() {
            items.clear();
            ordered.clear();
            currentIndex = -1;
            playlistId = Long.MIN_VALUE;
            artistName = null;
            albumName = null;
            filterUri = null;
            playlistMediaId = null;
        }
    }
}
