/*
 * Maps playback requests to AppAction dispatches, with a payload shaped for each command. The
 * payload is null when the command needs nothing and a single value for repeat mode, seek position
 * and shuffle flag. The album, artist and playlist commands and playlist item selection send an
 * android.util.Pair. Subclasses inherit every method and only need to assign controller.
 */
package unnamed;

import android.util.Pair;

/**
 * Holds no player state: each method forwards one AppAction and its payload to controller, so
 * controller must be set before any call.
 */
public abstract class PlaybackCommands {
    public EventOwner controller;

    public void changeRepeatState(MusicManager.RepeatMode state) {
        controller.dispatch(AppAction.ChangeRepeatState, state);
    }

    public void releasePlayer() {
        controller.dispatch(AppAction.ReleasePlayer, null);
    }

    public void nextTrack() {
        controller.dispatch(AppAction.NextTrack, null);
    }

    public void pausePlayback() {
        controller.dispatch(AppAction.PausePlayback, null);
    }

    public void playAlbum(ArtistAlbum album, MusicTrack startTrack) {
        // The Pair holds the album first and the start track second. The shuffled, artist and
        // playlist variants use the same order.
        controller.dispatch(AppAction.PlayAlbum, new Pair<>(album, startTrack));
    }

    public void playAlbumShuffled(ArtistAlbum album, MusicTrack startTrack) {
        controller.dispatch(AppAction.PlayAlbumShuffled, new Pair<>(album, startTrack));
    }

    public void playArtist(ArtistGroup artist, MusicTrack startTrack) {
        controller.dispatch(AppAction.PlayArtist, new Pair<>(artist, startTrack));
    }

    public void playArtistShuffled(ArtistGroup artist, MusicTrack startTrack) {
        controller.dispatch(AppAction.PlayArtistShuffled, new Pair<>(artist, startTrack));
    }

    public void playLastPlaylist() {
        controller.dispatch(AppAction.PlayLastPlaylist, null);
    }

    public void playPlaylist(Playlist playlist, MusicTrack startTrack) {
        controller.dispatch(AppAction.PlayPlaylist, new Pair<>(playlist, startTrack));
    }

    public void playPlaylistShuffled(Playlist playlist, MusicTrack startTrack) {
        controller.dispatch(AppAction.PlayPlaylistShuffled, new Pair<>(playlist, startTrack));
    }

    public void previousTrack() {
        controller.dispatch(AppAction.PreviousTrack, null);
    }

    public void repeatPlaylist() {
        controller.dispatch(AppAction.RepeatPlaylist, null);
    }

    public void resumePlayback() {
        controller.dispatch(AppAction.ResumePlayback, null);
    }

    public void seekCurrentTrack(long position) {
        controller.dispatch(AppAction.SeekCurrentTrack, position);
    }

    public void selectPlaylistItem(int index, boolean playend) {
        // index and playend travel as a Pair, in that order.
        controller.dispatch(AppAction.SelectPlaylistItem, new Pair<>(index, playend));
    }

    public void togglePlayPause() {
        controller.dispatch(AppAction.TogglePlayPause, null);
    }

    public void toggleShuffle(boolean shuffle) {
        // Sends the target shuffle state, not a request to flip it.
        controller.dispatch(AppAction.ToggleShuffle, shuffle);
    }

}
