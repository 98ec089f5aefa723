package com.brirotix.music.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.music.bar.MusicPlayerBarPhone;
import com.brirotix.standin.StandInUser;

import com.brirotix.standin.StandInServerFixture;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppAction;
import unnamed.ArtistAlbum;
import unnamed.ArtistGroup;
import unnamed.EventOwner;
import unnamed.ListItemRecord;
import unnamed.MusicLibraryCache;
import unnamed.MusicManager;
import unnamed.MusicTrack;
import unnamed.NavigationSection;
import unnamed.Playlist;

@RunWith(AppTestRunner.class)
public class MusicPlaybackTest extends StandInServerFixture {
  /**
   * The Robolectric application of the running test, used to register media, start services and
   * read notifications.
   */
  private final Application app = RuntimeEnvironment.getApplication();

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
    // Runs the work the dispatch posted to the main looper; the checks below would see the old
    // state without it.
    shadowOf(Looper.getMainLooper()).idle();
    // The whole playlist is queued, but playback starts from the tapped track, the second of
    // three.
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

  /**
   * The player's notification shows the cover of the track playing (a track without one leaves it
   * empty), fetched once when the track is played again, and its Close ends playback.
   */
  @Test
  public void theNotificationShowsTheCoverAndCloseEndsPlayback() throws Exception {
    // The library's covers are fetched with the user's session.
    CloudSyncTest.signUp("listener@example.com", "secret1");
    CloudSyncTest.logIn("listener@example.com", "secret1");
    // The host that serves the library's cover art.
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A 200x200 PNG, whose width the check after playback traces back to.
    Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    // Port 0 lets the system choose a free port, which the cover URL reads back from the server.
    HttpServer covers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    AtomicInteger fetched = new AtomicInteger();
    // Counts each request, so the test can require a single fetch across both visits to the
    // cover's track.
    covers.createContext("/cover.png", exchange -> {
      fetched.incrementAndGet();
      exchange.sendResponseHeaders(200, png.size());
      exchange.getResponseBody().write(png.toByteArray());
      exchange.close();
    });
    covers.start();
    MusicManager music = MusicManager.getInstance(app);
    MusicTrack plain = track(21);
    MusicTrack song = track(22);
    // Only the second track has a cover; the first one exercises the case where there is no image
    // to load.
    song.mediumCoverUrl = "http://127.0.0.1:" + covers.getAddress().getPort() + "/cover.png";
    Playlist playlist = new Playlist(2);
    for (MusicTrack track : new MusicTrack[] {plain, song}) {
      MusicLibraryCache.getInstance(app).tracksById.put(track.getTrackId(), track);
      playlist.getTracks().add(track);
    }
    EventOwner.getInstance(app).dispatch(AppAction.PlayPlaylist, new Pair<>(playlist, plain));
    shadowOf(Looper.getMainLooper()).idle();

    // The service the app starts for the playing track.
    MusicPlayerService_ service = Robolectric.buildService(MusicPlayerService_.class,
        shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
    // The first track has no cover, so the wait is only for the loader to settle.
    StandInUser.waitFor("the first track's missing cover", () -> !service.imageLoader.isLoading());
    // The sequence is cover, no cover, cover again; after the last step the request count must
    // still be 1, so the second showing uses no new fetch.
    EventOwner.getInstance(app).dispatch(AppAction.NextTrack, null);
    StandInUser.waitFor("the cover", () -> service.coverBitmap != null);
    EventOwner.getInstance(app).dispatch(AppAction.PreviousTrack, null);
    StandInUser.waitFor("the first track's missing cover", () -> !service.imageLoader.isLoading());
    EventOwner.getInstance(app).dispatch(AppAction.NextTrack, null);
    StandInUser.waitFor("the cover again", () -> !service.imageLoader.isLoading());
    // stop(0) closes the server with no grace period before the count is read.
    covers.stop(0);
    assertEquals(1, fetched.get());
    assertEquals(200, service.coverBitmap.getWidth());
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification shown = shadowOf(notifications).getNotification(R.id.notification_music_player);
    // The content intent must be immutable.
    assertTrue(shadowOf(shown.contentIntent).isImmutable());

    // The collapsed layout is inflated into a throwaway parent and its stop view clicked, as a
    // touch in the notification shade would.
    shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.stop).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Ending playback clears the current track, removes the notification and has the service stop
    // itself.
    assertEquals(null, music.getCurrentTrack());
    assertEquals(null, shadowOf(notifications).getNotification(R.id.notification_music_player));
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  /** Ten seconds into a four-minute song, the expanded notice's bar stands at ten of its 240 seconds; the collapsed notice has no bar. */
  @Test
  public void theExpandedNoticesBarFollowsThePlayedPartOfTheSong() {
    // The manager is obtained for this application before the dispatch; the reference itself is
    // not needed.
    MusicManager.getInstance(app);
    MusicTrack song = track(31);
    // Registers the same URL again with 240000 ms, replacing the three seconds track() gave it, so
    // the song is four minutes long.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.streamUrl)), new ShadowMediaPlayer.MediaInfo(240000, 0));
    Playlist playlist = new Playlist(3);
    playlist.getTracks().add(song);
    EventOwner.getInstance(app).dispatch(AppAction.PlayPlaylist, new Pair<>(playlist, song));
    shadowOf(Looper.getMainLooper()).idle();
    Robolectric.buildService(MusicPlayerService_.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

    // Ten seconds of looper time pass with the song playing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    View notice = shadowOf(notifications).getNotification(R.id.notification_music_player).bigContentView.apply(app, new FrameLayout(app));
    ProgressBar bar = notice.findViewById(R.id.notification_progress_bar);
    assertFalse(bar.isIndeterminate());
    assertEquals(240000, bar.getMax());
    // The last argument is a tolerance of 1000 ms, so any progress from 9000 to 11000 passes.
    assertEquals(10000, bar.getProgress(), 1000);
    assertNull(shadowOf(notifications).getNotification(R.id.notification_music_player).contentView.apply(app, new FrameLayout(app))
        .findViewById(R.id.notification_progress_bar));
    // Playback is stopped through the expanded layout's stop view before the test ends.
    notice.findViewById(R.id.stop).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The player's shuffle and repeat read their words, on and off. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void thePlayersShuffleAndRepeatReadTheirWords() {
    MusicManager music = MusicManager.getInstance(app);
    MusicTrack song = track(41);
    Playlist playlist = new Playlist(4);
    playlist.getTracks().add(song);
    EventOwner.getInstance(app).dispatch(AppAction.PlayPlaylist, new Pair<>(playlist, song));
    // Set up and made visible, so its views are laid out and can be touched.
    ActivityController<MusicPlayerActivity_> opened = Robolectric.buildActivity(MusicPlayerActivity_.class).setup().visible();
    MusicPlayerActivity player = opened.get();
    shadowOf(Looper.getMainLooper()).idle();

    // Each toggle is touched twice: the first touch must turn it on and the second off.
    for (android.widget.ToggleButton toggle : new android.widget.ToggleButton[] {player.shuffleButton, player.repeatButton}) {
      String words = toggle == player.shuffleButton ? "Shuffle" : "Repeat";
      assertTrue(toggle.isShown() && toggle.getHeight() > 0);
      // Before each touch the label must read the same word, e.g. "Shuffle" before turning shuffle
      // on and again before turning it off, so the text does not change with the state.
      for (boolean on : new boolean[] {true, false}) {
        assertEquals(words, toggle.getText().toString());
        MediaViewerActivityTest.touch(player, toggle);
        // Repeat counts as on only in PLAYLIST mode; shuffle is read from the playlist itself.
        assertEquals(on, toggle == player.shuffleButton ? music.getPlaylist().isShuffled() : music.getRepeatMode() == MusicManager.RepeatMode.PLAYLIST);
      }
    }
    // The activity is torn down and the player released.
    opened.pause().stop().destroy();
    EventOwner.getInstance(app).dispatch(AppAction.ReleasePlayer, null);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * A new user with a song in the cloud taps its album on the music screen, sees the album's
   * track and taps it: the player plays what the song's streaming URL serves.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void anAlbumTappedOnTheMusicScreenShowsItsTracksAndATappedTrackPlays() throws Exception {
    // A one-frame song whose tag holds the title, artist and album the screens list.
    byte[] song = song("Morning", "Ann Lee", "First Light");
    View window = musicScreen("songs@example.com", song);
    Predicate<Object> album = data -> data instanceof ArtistAlbum && "First Light".equals(((ArtistAlbum) data).getName());
    StandInUser.waitFor("the album on the music screen", () -> row(window, album) != null);
    row(window, album).performClick();

    Predicate<Object> track = data -> data instanceof MusicTrack && "Morning".equals(((MusicTrack) data).getDisplayTitle());
    StandInUser.waitFor("the album's track", () -> row(window, track) != null);
    View row = row(window, track);
    // The player plays what the track's streaming URL serves: the song the other device uploaded.
    String url = ((MusicTrack) ((ListItemRecord<?, ?>) row.getLayoutParams()).data).getStreamUrl();
    // The stream URL is fetched directly, and it must serve the uploaded bytes unchanged.
    assertArrayEquals(song, fetch(url));
    // The shadow player needs media info for this exact URL before the tap can start playing it.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));
    row.performClick();

    MusicManager music = MusicManager.getInstance(app);
    StandInUser.waitFor("the track playing", music::isPlaying);
    assertEquals("Morning", music.getCurrentTrack().getDisplayTitle());

    // The player bar the playing track brings lies under the screen, which keeps its room and its rows.
    ViewGroup column = (ViewGroup) window.findViewById(R.id.sidebar_content).getParent();
    // A one-element array lets the polled lambda hand back the view it found.
    View[] bar = new View[1];
    StandInUser.waitFor("the player bar", () -> (bar[0] = column.getChildAt(column.getChildCount() - 1)) instanceof MusicPlayerBarPhone
        && bar[0].getHeight() > 0);
    View content = window.findViewById(R.id.sidebar_content);
    // The bar starts exactly where the content ends, so neither covers the other.
    assertEquals(bar[0].getTop(), content.getBottom());
    // The content keeps more than four bar heights of room.
    assertTrue(content.getHeight() > 4 * bar[0].getHeight());
    assertTrue(row(window, track) != null);

    // The player, opened on the playing track, shows its play button's icon.
    ActivityController<MusicPlayerActivity_> opened = Robolectric.buildActivity(MusicPlayerActivity_.class).setup().visible();
    MusicPlayerActivity player = opened.get();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.playButton.isShown() && player.playButton.getHeight() > 0);
    // A positive intrinsic width from the background's current state shows an icon was loaded for
    // the button.
    assertTrue(player.playButton.getBackground().getCurrent().getIntrinsicWidth() > 0);
    opened.pause().stop().destroy();
  }

  /** A user with a song in the cloud taps its artist on the music screen and sees the artist's album and track. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void anArtistTappedOnTheMusicScreenShowsItsAlbumAndTrack() throws Exception {
    View window = musicScreen("artist@example.com", song("Morning", "Ann Lee", "First Light"));
    Predicate<Object> artist = data -> data instanceof ArtistGroup && "Ann Lee".equals(((ArtistGroup) data).getDisplayName());
    StandInUser.waitFor("the artist on the music screen", () -> row(window, artist) != null);
    row(window, artist).performClick();

    Predicate<Object> album = data -> data instanceof ArtistAlbum && "First Light".equals(((ArtistAlbum) data).getName());
    Predicate<Object> track = data -> data instanceof MusicTrack && "Morning".equals(((MusicTrack) data).getDisplayTitle());
    StandInUser.waitFor("the artist's album and its track", () -> row(window, album) != null && row(window, track) != null);
  }

  /**
   * From home, a user touches Music, the song's album and the song, which plays in the player; back
   * on the music screen, a touch on the bar of the song playing opens the player again, which reads
   * the minute-long song's 1:00 and whose play/pause pauses it.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theBarOfTheSongPlayingOpensThePlayerByATouch() throws Exception {
    // The song is uploaded under the new user's account before the phone logs in.
    StandInUser.signUp(AppTestRunner.server, "bar@example.com", "secret1").upload("morning.mp3", "music", song("Morning", "Ann Lee", "First Light"));
    CloudSyncTest.logIn("bar@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    View window = sidebar.getWindow().getDecorView();
    StandInUser.waitFor("home's Music row", () -> window.findViewById(R.id.home_menu_music) != null && window.findViewById(R.id.home_menu_music).isShown());
    MediaViewerActivityTest.touch(sidebar, window.findViewById(R.id.home_menu_music));
    Predicate<Object> album = data -> data instanceof ArtistAlbum && "First Light".equals(((ArtistAlbum) data).getName());
    StandInUser.waitFor("the album on the music screen", () -> row(window, album) != null);
    MediaViewerActivityTest.touch(sidebar, row(window, album));
    Predicate<Object> track = data -> data instanceof MusicTrack && "Morning".equals(((MusicTrack) data).getDisplayTitle());
    StandInUser.waitFor("the album's track", () -> row(window, track) != null);
    String url = ((MusicTrack) ((ListItemRecord<?, ?>) row(window, track).getLayoutParams()).data).getStreamUrl();
    // 60000 ms of media info, so the player should read the duration as 1:00.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
    MediaViewerActivityTest.touch(sidebar, row(window, track));
    // The player the song's touch opened; the user goes back from it to the music screen.
    Robolectric.buildActivity(MusicPlayerActivity_.class, shadowOf(sidebar).getNextStartedActivity()).setup().visible().pause().stop().destroy();

    MusicManager music = MusicManager.getInstance(app);
    StandInUser.waitFor("the song playing", music::isPlaying);
    ViewGroup column = (ViewGroup) window.findViewById(R.id.sidebar_content).getParent();
    StandInUser.waitFor("the song's bar", () -> column.getChildAt(column.getChildCount() - 1) instanceof MusicPlayerBarPhone
        && column.getChildAt(column.getChildCount() - 1).isShown());
    // The bar is the last child of the content's column once it is shown.
    MediaViewerActivityTest.touch(sidebar, column.getChildAt(column.getChildCount() - 1));
    android.content.Intent opens = shadowOf(sidebar).getNextStartedActivity();
    assertTrue("the player opened by the bar's touch", opens != null && MusicPlayerActivity_.class.getName().equals(opens.getComponent().getClassName()));
    ActivityController<MusicPlayerActivity_> opened = Robolectric.buildActivity(MusicPlayerActivity_.class, opens).setup().visible();
    MusicPlayerActivity player = opened.get();
    // The 60000 ms registered for the URL shows as one minute, zero seconds.
    StandInUser.waitFor("the player's 1:00", () -> "1:00".equals(player.durationView.getText().toString()));
    // While the song plays, a touch on the play button pauses it.
    MediaViewerActivityTest.touch(player, player.playButton);
    assertFalse(music.isPlaying());
    opened.pause().stop().destroy();
  }

  /** From home, a user touches Music and the album of a minute-long song they uploaded, whose row reads 1:00. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aMinuteLongSongReadsItsLengthOnTheMusicScreen() throws Exception {
    // 2297 frames of 1152 samples at 44.1 kHz last 60.02 s.
    StandInUser.signUp(AppTestRunner.server, "length@example.com", "secret1").upload("morning.mp3", "music", song("Morning", "Ann Lee", "First Light", 2297));
    CloudSyncTest.logIn("length@example.com", "secret1");
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    View window = sidebar.getWindow().getDecorView();
    StandInUser.waitFor("home's Music row", () -> window.findViewById(R.id.home_menu_music) != null && window.findViewById(R.id.home_menu_music).isShown());
    MediaViewerActivityTest.touch(sidebar, window.findViewById(R.id.home_menu_music));
    Predicate<Object> album = data -> data instanceof ArtistAlbum && "First Light".equals(((ArtistAlbum) data).getName());
    StandInUser.waitFor("the album on the music screen", () -> row(window, album) != null);
    MediaViewerActivityTest.touch(sidebar, row(window, album));
    Predicate<Object> track = data -> data instanceof MusicTrack && "Morning".equals(((MusicTrack) data).getDisplayTitle());
    StandInUser.waitFor("the album's track", () -> row(window, track) != null);
    // The length shown comes from the uploaded file, not from shadow player media info, since
    // nothing was registered for this song's URL.
    android.widget.TextView length = row(window, track).findViewById(R.id.music_track_duration);
    assertTrue(length.isShown() && length.getHeight() > 0);
    assertEquals("1:00", length.getText().toString());
  }

  /** The music screen's window on this phone, for a new user who has uploaded the song from another device. */
  private static View musicScreen(String email, byte[] song) throws Exception {
    StandInUser.signUp(AppTestRunner.server, email, "secret1").upload("morning.mp3", "music", song);
    CloudSyncTest.logIn(email, "secret1");

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    // The app opens on home, which shows its upload tip.
    shadowOf(Looper.getMainLooper()).idle();
    // Navigates straight to the music section instead of touching home's Music row.
    sidebar.navigateToSection(NavigationSection.music);
    shadowOf(Looper.getMainLooper()).idle();
    return sidebar.getWindow().getDecorView();
  }

  private static byte[] song(String title, String artist, String album) {
    // One frame, the shortest song the builder makes.
    return song(title, artist, album, 1);
  }

  /** MPEG audio frames of silence, tagged (ID3 1.1) with its title, artist and album. */
  private static byte[] song(String title, String artist, String album, int frames) {
    // 417 bytes per frame, then a 128-byte tag: one frame gives 545 bytes with the tag at 417, and
    // 2297 frames give 957,977 bytes.
    byte[] song = new byte[417 * frames + 128];
    for (int frame = 0; frame < 417 * frames; frame += 417) {
      // Only the three header bytes of each frame are written; the rest of the frame stays zero.
      song[frame] = (byte) 0xff;
      song[frame + 1] = (byte) 0xfb;
      song[frame + 2] = (byte) 0x90;
    }
    // The ID3 1.1 tag is the file's last 128 bytes and begins with "TAG".
    int tag = 417 * frames;
    System.arraycopy("TAG".getBytes(StandardCharsets.ISO_8859_1), 0, song, tag, 3);
    String[] fields = {title, artist, album};
    // Title, artist and album fill 30-byte fields at offsets 3, 33 and 63 within the tag; each
    // must fit in 30 ISO-8859-1 bytes, and shorter values are padded by the array's zeros.
    for (int i = 0; i < fields.length; i++) {
      byte[] field = fields[i].getBytes(StandardCharsets.ISO_8859_1);
      System.arraycopy(field, 0, song, tag + 3 + 30 * i, field.length);
    }
    // The next-to-last byte is the ID3 1.1 track number, set to 1; the byte before it stays zero,
    // which marks the tag as 1.1.
    song[song.length - 2] = 1;
    return song;
  }

  private static byte[] fetch(String url) throws IOException {
    // Reads the whole response to its end; the stream is closed even when reading fails.
    try (InputStream in = new URL(url).openStream()) {
      return in.readAllBytes();
    }
  }

  /** The row shown in the window whose data matches, or null; the lists lay their rows out as a frame draws them. */
  private static View row(View view, Predicate<Object> matches) {
    // Hidden or detached subtrees are skipped, so rows of lists not on screen never match.
    if (!view.isShown() || !view.isAttachedToWindow()) {
      return null;
    }
    // computeScroll is called on each visited view, as drawing would, before the view is examined.
    view.computeScroll();
    // A match needs the bound data to pass the predicate and the row to have been laid out with a
    // height.
    if (view.getLayoutParams() instanceof ListItemRecord && matches.test(((ListItemRecord<?, ?>) view.getLayoutParams()).data)
        && view.getHeight() > 0) {
      return view;
    }
    // The search is depth-first in child order, and the first match found is returned.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View row = row(((ViewGroup) view).getChildAt(i), matches);
      if (row != null) {
        return row;
      }
    }
    return null;
  }
}
