package unnamed;

import android.util.Pair;

/**
 * Holds no player state: each method forwards one PlayerCommand and its payload to controller, so
 * controller must be set before any call.
 */
public abstract class PlaybackCommands {
    public EventOwner controller;

    public void changeRepeatState(MusicManager.RepeatMode state) {
        controller.dispatch(PlayerCommand.ChangeRepeatState, state);
    }

    public void releasePlayer() {
        controller.dispatch(PlayerCommand.ReleasePlayer, null);
    }

    public void nextTrack() {
        controller.dispatch(PlayerCommand.NextTrack, null);
    }

    public void pausePlayback() {
        controller.dispatch(PlayerCommand.PausePlayback, null);
    }

    /**
     * The collection and the start track travel as one Pair payload; the artist and playlist
     * methods use the same pairing.
     */
    public void playAlbum(ArtistAlbum album, MusicTrack startTrack) {
        controller.dispatch(PlayerCommand.PlayAlbum, new Pair<>(album, startTrack));
    }

    public void playAlbumShuffled(ArtistAlbum album, MusicTrack startTrack) {
        controller.dispatch(PlayerCommand.PlayAlbumShuffled, new Pair<>(album, startTrack));
    }

    public void playArtist(ArtistGroup artist, MusicTrack startTrack) {
        controller.dispatch(PlayerCommand.PlayArtist, new Pair<>(artist, startTrack));
    }

    public void playArtistShuffled(ArtistGroup artist, MusicTrack startTrack) {
        controller.dispatch(PlayerCommand.PlayArtistShuffled, new Pair<>(artist, startTrack));
    }

    public void playLastPlaylist() {
        controller.dispatch(PlayerCommand.PlayLastPlaylist, null);
    }

    public void playPlaylist(Playlist playlist, MusicTrack startTrack) {
        controller.dispatch(PlayerCommand.PlayPlaylist, new Pair<>(playlist, startTrack));
    }

    public void playPlaylistShuffled(Playlist playlist, MusicTrack startTrack) {
        controller.dispatch(PlayerCommand.PlayPlaylistShuffled, new Pair<>(playlist, startTrack));
    }

    public void previousTrack() {
        controller.dispatch(PlayerCommand.PreviousTrack, null);
    }

    public void repeatPlaylist() {
        controller.dispatch(PlayerCommand.RepeatPlaylist, null);
    }

    public void resumePlayback() {
        controller.dispatch(PlayerCommand.ResumePlayback, null);
    }

    /**
     * position is boxed into a Long payload.
     */
    public void seekCurrentTrack(long position) {
        controller.dispatch(PlayerCommand.SeekCurrentTrack, position);
    }

    /**
     * Index and flag are boxed into one Pair<Integer, Boolean> payload.
     */
    public void selectPlaylistItem(int index, boolean playend) {
        controller.dispatch(PlayerCommand.SelectPlaylistItem, new Pair<>(index, playend));
    }

    public void togglePlayPause() {
        controller.dispatch(PlayerCommand.TogglePlayPause, null);
    }

    public void toggleShuffle(boolean shuffle) {
        controller.dispatch(PlayerCommand.ToggleShuffle, shuffle);
    }

}
