package com.brirotix.backup.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirotix.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SmsActivityTest {

  @Test
  public void theSmsScreenSaysThereIsNoMessagingAndCloses() {
    SmsActivity activity = Robolectric.buildActivity(SmsActivity.class).setup().get();

    assertEquals("No SMS functionality implemented.", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }
}
