package com.brirotix.backup.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.brirotix.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SmsActivityTest {

  /**
   * The platform offers an app as the default SMS app (which the restore asks to become) when its
   * screen answers SENDTO and its service RESPOND_VIA_MESSAGE; the screen, started so, closes.
   */
  @Test
  public void theSmsScreenAndServiceAnswerAsADefaultSmsAppsAndTheScreenCloses() {
    PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
    Uri smsto = Uri.fromParts("smsto", "", null);
    ServiceInfo respond = packages.resolveService(new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, smsto), 0).serviceInfo;
    assertEquals(SmsService.class.getName(), respond.name);
    assertEquals(Manifest.permission.SEND_RESPOND_VIA_MESSAGE, respond.permission);
    Intent send = new Intent(Intent.ACTION_SENDTO, smsto);
    assertEquals(SmsActivity.class.getName(), packages.resolveActivity(send, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

    SmsActivity activity = Robolectric.buildActivity(SmsActivity.class, send).setup().get();

    assertEquals("No SMS functionality implemented.", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }
}
