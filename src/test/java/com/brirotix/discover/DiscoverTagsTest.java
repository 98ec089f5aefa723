package com.brirotix.discover;

import static com.brirotix.discover.DiscoverLoaderTest.shown;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.touch;
import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AccountManager;
import unnamed.BaseItem;
import unnamed.DiscoverFragment;
import unnamed.PageSource;
import unnamed.ServiceLocator;
import unnamed.TagSection;

/** Discover's tags on a phone, from the app's start, of a logged-in user (one test: UserState keeps the first test's account). */
@RunWith(AppTestRunner.class)
public class DiscoverTagsTest extends StandInServerFixture {

  /** The tags header's switch shows all tags (the user's own and a photo's source), and a second touch the user's own again. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theTagsSwitchShowsAllTagsThenTheUsersOwn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AccountManager.instance = null;
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "tags@example.com", "secret1");
    // The server files a photo under the source its EXIF names (type 2, among all tags only).
    File file = File.createTempFile("camera", ".jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    ExifInterface exif = new ExifInterface(file);
    exif.setAttribute(ExifInterface.TAG_MAKE, "Zenith");
    exif.saveAttributes();
    long photo = user.upload("beach.jpg", "photos", Files.readAllBytes(file.toPath()));
    String tag = JsonParser.parseString(user.post("/tags", "{\"tag\":\"Party\"}")).getAsJsonObject().get("id").getAsString();
    user.post("/tags/" + tag + "/bulk", "[" + photo + "]");
    ServiceLocator.from(app).getCloudAvailabilityChecker().check(true).blockingGet();

    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().visible().get();
    waitInViewer("home", () -> sidebar.findViewById(R.id.home_menu_discover) != null);
    touch(sidebar, sidebar.findViewById(R.id.home_menu_discover));
    waitInViewer("the user's own tag", () -> tagNames(shown(sidebar)).equals(List.of("Party")));
    touch(sidebar, sidebar.findViewById(R.id.discover_tags_header_switch));
    waitInViewer("all tags", () -> tagNames(shown(sidebar)).equals(List.of("Party", "Zenith")));
    touch(sidebar, sidebar.findViewById(R.id.discover_tags_header_switch));
    waitInViewer("the user's own tag again", () -> tagNames(shown(sidebar)).equals(List.of("Party")));
  }

  /** The names of the tags that the discover screen lists in its sections. */
  private static List<String> tagNames(Fragment discover) {
    List<String> names = new ArrayList<>();
    if (discover instanceof DiscoverFragment && ((DiscoverFragment) discover).tags != null) {
      for (PageSource item : ((DiscoverFragment) discover).tags.items) {
        if (item instanceof TagSection) {
          for (BaseItem tag : ((TagSection) item).items) {
            names.add(tag.getName());
          }
        }
      }
    }
    return names;
  }
}
