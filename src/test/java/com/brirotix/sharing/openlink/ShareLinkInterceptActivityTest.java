package com.brirotix.sharing.openlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ShareLinkInterceptActivityTest extends StandInServerFixture {

  @Test
  public void aLinkToAPhotoShowsThePhoto() throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
    String ann = CloudSyncTest.signUp("ann@example.com", "secret1");
    long fileId = CloudSyncTest.upload(ann, "harbour.jpg", jpeg.toByteArray());
    String link = JsonParser.parseString(CloudSyncTest.json("POST", "/share/key", ann,
        "{\"brirotixContentType\":\"MEDIAITEM\",\"contentId\":" + fileId + "}")).getAsJsonObject().get("shortUrl").getAsString();
    CloudSyncTest.signUp("bob@example.com", "secret1");
    CloudSyncTest.logIn("bob@example.com", "secret1");

    // The link tapped in another app: a browsable VIEW that the manifest resolves to the app.
    Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
    assertEquals(ShareLinkInterceptActivity_.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(tapped, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    assertNull(RuntimeEnvironment.getApplication().getPackageManager()
        .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("/s/", "/help/"))), 0));
    ShareLinkInterceptActivity screen = Robolectric.buildActivity(ShareLinkInterceptActivity_.class, tapped).setup().get();

    StandInUser.waitFor("the shared photo", () -> screen.getSupportFragmentManager().findFragmentByTag("TAG_SHARED_ITEM_FRAGMENT") != null);
    assertEquals(fileId, (long) screen.getSharedState().items.get(0).getCloudId());
  }
}
