package com.brirotix.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import com.brirotix.AppTestRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppAction;
import unnamed.EventOwner;
import unnamed.MusicManager;
import unnamed.MusicTrack;
import unnamed.Playlist;

@RunWith(AppTestRunner.class)
public class MusicPlaybackTest {
  private final Context app = RuntimeEnvironment.getApplication();

  private MusicTrack track(long id) {
    MusicTrack track = new MusicTrack(id);
    track.streamUrl = "http://localhost/stream/" + id;
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(track.streamUrl)),
        new ShadowMediaPlayer.MediaInfo(3000, 0));
    return track;
  }

  @Test
  public void aPlaylistPlaysFromTheChosenTrackToItsEnd() {
    MusicManager music = MusicManager.getInstance(app);
    Playlist playlist = new Playlist(1);
    MusicTrack first = track(11);
    MusicTrack second = track(12);
    MusicTrack third = track(13);
    playlist.getTracks().add(first);
    playlist.getTracks().add(second);
    playlist.getTracks().add(third);

    // What the music screens send when a playlist's track is tapped.
    EventOwner.getInstance(app).dispatch(AppAction.PlayPlaylist, new Pair<>(playlist, second));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(3, music.getPlaylist().getItems().size());
    assertEquals(second, music.getCurrentTrack());
    assertTrue(music.isPlaying());

    EventOwner.getInstance(app).dispatch(AppAction.NextTrack, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(third, music.getCurrentTrack());
    assertTrue(music.isPlaying());

    // The last track plays to its end; nothing repeats, so the playlist has ended.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertTrue(music.isPlaylistEnded());
    assertEquals(third, music.getCurrentTrack());
  }
}
