package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.accountsettings.items.AccountSettingsSwitchItem;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.sharing.BriroTixUriActivity;
import com.brirotix.standin.StandInServer;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.sidebar.SidebarActivity;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.AccountManager;
import unnamed.AccountPrivacyFragment;
import unnamed.AccountSettingsFragment2;
import unnamed.AccountUsageFragment;
import unnamed.AppLog;
import unnamed.DeleteFromDeviceDialog;
import unnamed.Disposable;
import unnamed.EditProfileFragment;
import unnamed.FragmentFinder;
import unnamed.FreeStorageFragment;
import unnamed.InitGate;
import unnamed.LogRecord;
import unnamed.LogoutDialogs;
import unnamed.ReferFriendFragment;
import unnamed.ShortcutNotifier;
import unnamed.SyncManager;
import unnamed.TfaDisableFragment;
import unnamed.TwoFactorAuthSettingsFragment;
import unnamed.UploadActionBuilder;

/**
 * The jobs of the account settings screen, opened from the home screen's account button of a
 * logged-in user, against the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class AccountSettingsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private SidebarActivity sidebar;

  @BeforeClass
  public static void startServer() throws IOException {
    AppTestRunner.server = StandInServer.start();
  }

  @AfterClass
  public static void stopServer() {
    AppTestRunner.server.stop();
    AppTestRunner.server = null;
  }

  @Before
  public void setUp() {
    // The shared instance of an earlier test holds that test's application.
    AccountManager.instance = null;
  }

  @Test
  public void securityShowsTwoFactorOnAndTurnsItOffWithTheRightPasswordOnly() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "tia@example.com", "secret1");
    user.put("/accounts/twofactor", "{\"enabled\":true}");
    openSettings();
    String account = "/accounts/" + AccountManager.getInstance(app).getCurrentUserId();

    tap(R.id.account_security_settings);
    TwoFactorAuthSettingsFragment security = waitForScreen(TwoFactorAuthSettingsFragment.class);
    StandInUser.waitFor("two-factor on", () -> security.tfaSwitch.isChecked());

    security.tfaSwitch.setPressed(true);
    security.tfaSwitch.performClick();
    TfaDisableFragment disable = waitForScreen(TfaDisableFragment.class);
    disable.inputText.setText("wrong22");
    disable.nextButton.performClick();
    CloudSyncTest.runActionService("ACTION_DISABLE_TFA");
    StandInUser.waitFor("the refusal", () -> disable.isFailed());
    assertTrue(user.getText(account).contains("\"twoFactorEnabled\":true"));

    disable.inputText.setText("secret1");
    disable.nextButton.performClick();
    CloudSyncTest.runActionService("ACTION_DISABLE_TFA");
    TwoFactorAuthSettingsFragment after = waitForScreen(TwoFactorAuthSettingsFragment.class);
    assertTrue(user.getText(account).contains("\"twoFactorEnabled\":false"));
    assertFalse(after.tfaSwitch.isChecked());
  }

  @Test
  public void editedNameReachesTheServer() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "nia@example.com", "secret1");
    openSettings();

    tap(R.id.action_edit);
    EditProfileFragment edit = waitForScreen(EditProfileFragment.class);
    assertEquals("nia@example.com", edit.emailField.getText().toString());
    edit.firstNameField.setText("Nia");
    edit.lastNameField.setText("Long");
    edit.actionButtons.getClickableView().performClick();
    CloudSyncTest.runActionService("ACTION_CHANGE_ACCOUNT");

    waitForScreen(AccountSettingsFragment2.class);
    String account = user.getText("/accounts/" + AccountManager.getInstance(app).getCurrentUserId());
    assertTrue(account, account.contains("\"firstName\":\"Nia\",\"lastName\":\"Long\""));
  }

  @Test
  public void referAFriendSharesTheReferralCodeThroughTheChosenApp() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "rae@example.com", "secret1");
    ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
    openSettings();

    tap(R.id.refer_friend);
    waitForScreen(ReferFriendFragment.class);
    StandInUser.waitFor("the invite button", () -> sidebar.findViewById(R.id.refer_friend_placeholder_invite_btn) != null);
    tap(R.id.refer_friend_placeholder_invite_btn);
    Intent[] chooser = new Intent[1];
    StandInUser.waitFor("the chooser", () -> (chooser[0] = shadowOf(sidebar).getNextStartedActivity()) != null
        && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));

    String code = JsonParser.parseString(user.getText("/accounts/referralCode")).getAsJsonObject().get("referralCode").getAsString();
    Intent invite = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith(code));
    assertTrue(sidebar.findViewById(R.id.refer_friend_placeholder_invite_btn).isEnabled());

    // The platform tells the app which app was chosen.
    List<LogRecord> chosen = new ArrayList<>();
    Disposable log = AppLog.events().subscribe(record -> {
      if ("ReferFriendBroadcastReceiver".equals(record.tag)) {
        chosen.add(record);
      }
    });
    IntentSender callback = chooser[0].getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
    callback.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, mail), null, null);
    StandInUser.waitFor("the chosen app", () -> !chosen.isEmpty());
    log.dispose();
    assertEquals(mail, chosen.get(0).args[0]);
  }

  /** Free storage, opened by the app's freeStorage link, as the referral notification opens it. */
  @Test
  public void freeingStorageRemovesTheDeviceCopiesOfUploadedPhotos() throws Exception {
    Robolectric.setupContentProvider(DeviceProvider.class, "media");
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    File photo = new File(app.getExternalFilesDir(null), "IMG_0001.jpg");
    try (FileOutputStream out = new FileOutputStream(photo)) {
      Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    ContentValues row = new ContentValues();
    row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    row.put(MediaStore.Files.FileColumns.DATA, photo.getPath());
    row.put(MediaStore.Files.FileColumns.SIZE, photo.length());
    row.put(MediaStore.Files.FileColumns.DATE_TAKEN, System.currentTimeMillis());
    Uri stored = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
    StandInUser.logIn(app, AppTestRunner.server, "fay@example.com", "secret1");
    long[] id = new long[1];
    StandInUser.waitFor("the photo read from the media store", () -> (id[0] = mediaItem(photo, "media_item_id")) != 0);
    new UploadActionBuilder().setMediaItemIds(id[0]).start(app);
    CloudSyncTest.runActionService("ACTION_UPLOAD");
    StandInUser.waitFor("the photo uploaded", () -> mediaItem(photo, "media_item_cloud_id") != 0);

    Robolectric.buildActivity(BriroTixUriActivity.class, BriroTixUriActivity.UriIntents.freeStorageIntent()).setup();
    sidebar = Robolectric.buildActivity(SidebarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    FreeStorageFragment freeStorage = waitForScreen(FreeStorageFragment.class);
    StandInUser.waitFor("the copies found", () -> freeStorage.actionButton.isEnabled());
    tap(R.id.free_storage_button);
    waitForScreen(DeleteFromDeviceDialog.class).positiveButtonLayout.performClick();
    CloudSyncTest.runActionService("ACTION_DELETE_MEDIA_ITEMS");

    StandInUser.waitFor("the device copy removed", () -> !photo.exists());
    try (Cursor media = app.getContentResolver().query(stored, null, null, null, null)) {
      assertEquals(0, media.getCount());
    }
  }

  /** The column of the app's row for the device file, 0 while there is none. */
  private static long mediaItem(File file, String column) {
    try (Cursor c = SyncManager.getInstance().getActiveDatabase().rawQuery(
        "SELECT " + column + " FROM media_items WHERE media_item_local_file_path = ?", new String[] {file.getPath()})) {
      return c.moveToFirst() ? c.getLong(0) : 0;
    }
  }

  @Test
  public void planShowsTheAccountsPlanFromTheServer() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "ed@example.com", "secret1");
    openSettings();

    tap(R.id.account_plan_info);
    AccountUsageFragment usage = waitForScreen(AccountUsageFragment.class);
    StandInUser.waitFor("the plan", () -> "Free".equals(usage.planNameView.getText().toString()));
    assertTrue(usage.usageLayout.isShown());
  }

  @Test
  public void privacyConsentReachesTheServer() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "ivy@example.com", "secret1");
    // The row is offered on phones, which have telephony.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    openSettings();

    tap(R.id.account_privacy_and_contact_permissions);
    AccountPrivacyFragment privacy = waitForScreen(AccountPrivacyFragment.class);
    assertTrue(shadowOf(privacy.webView).getLastLoadedUrl().startsWith(AppTestRunner.server.getEndpoint() + "/userconsent/form"));
    privacy.submitButton.performClick();
    // The form the page holds, as the platform's WebView reads it for the app.
    shadowOf(privacy.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("[[\"analyticsConsent\",\"true\"]]");
    CloudSyncTest.runActionService("ACTION_SUBMIT_ANALYTICS_CONSENT");

    StandInUser.waitFor("the consent taken", InitGate::isEnabled);
    assertTrue(user.getText("/userconsent").contains("\"analyticsConsent\":true"));
  }

  @Test
  public void logOutEndsTheSession() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "jo@example.com", "secret1");
    openSettings();

    tap(R.id.account_logout);
    LogoutDialogs dialog = waitForScreen(LogoutDialogs.class);
    ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    StandInUser.waitFor("the log-out", () -> !AccountManager.getInstance(app).isLoggedIn());
  }

  @Test
  public void cameraShortcutSwitchPostsTheShortcut() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "cal@example.com", "secret1");
    openSettings();

    AccountSettingsSwitchItem shortcut = sidebar.findViewById(R.id.account_camera_shortcut_switch);
    assertTrue(shortcut.isShown());
    shortcut.getSwitchView().performClick();

    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(shortcut.getSwitchView().isChecked());
    assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
        shadowOf(shadowOf(notifications).getNotification(ShortcutNotifier.NOTIFICATION_ID).contentIntent).getSavedIntent().getAction());
  }

  /** Opens the app's home and taps its account button. */
  private void openSettings() {
    sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    StandInUser.waitFor("home", () -> sidebar.findViewById(R.id.home_menu_account) != null);
    tap(R.id.home_menu_account);
    waitForScreen(AccountSettingsFragment2.class);
  }

  private void tap(int id) {
    View view = sidebar.findViewById(id);
    assertTrue(view.isShown());
    view.performClick();
  }

  /** The screen of the given type once it is shown, a new one where an older one stands. */
  private <T extends Fragment> T waitForScreen(Class<T> type) {
    Fragment[] found = new Fragment[1];
    StandInUser.waitFor(type.getSimpleName(), () -> {
      found[0] = FragmentFinder.findFragment(sidebar.getSupportFragmentManager(), f -> type.isInstance(f) && f.isResumed());
      return found[0] != null;
    });
    return type.cast(found[0]);
  }

}
