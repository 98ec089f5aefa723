package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInServer;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.ActionService;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account jobs as the log-in, sign-up and account settings screens start them, against the
 * stand-in server.
 */
@RunWith(AppTestRunner.class)
public class AccountManagerTest {
  /**
   * 3 × 1024³ is 3,221,225,472 bytes, more than an int can hold. The 3L makes the product long
   * from its first step, so it does not overflow. The same value sizes the server and is expected
   * back as the account's maximum storage.
   */
  private static final long CAPACITY = 3L * 1024 * 1024 * 1024;

  private Application app;
  private AccountManager accounts;

  @BeforeClass
  public static void startServer() throws IOException {
    AppTestRunner.server = StandInServer.start(0, CAPACITY);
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
    app = RuntimeEnvironment.getApplication();
    // The instance is taken only after it was cleared, so it is built for the current application.
    accounts = AccountManager.getInstance(app);
  }

  @Test
  public void signUpOpensTheNewAccountsSession() throws Exception {
    accounts.signUp("Ann", "Lee", "ann@example.com", "secret1", null, null, null);
    waitFor(() -> !accounts.isBusy());

    assertNull(accounts.takeSignUpError());
    // The account id is read from a session opened directly at the server, which is independent of
    // what the app stored.
    long id = logInAtServer("ann@example.com", "secret1").getAsJsonObject("account").get("id").getAsLong();
    assertEquals(id, accounts.getCurrentUserId());
    assertEquals(id, accounts.getStoredUserId());
    assertEquals("ann@example.com", accounts.getEmail());
    // The session is kept for the next start, and the server knows it as the account's.
    waitFor(() -> ApiProvider.getInstance().loadCredentials(app).getSessionKey() != null);
    String sessionKey = ApiProvider.getInstance().loadCredentials(app).getSessionKey();
    // A status of 200 shows that the server accepts the stored key for this account.
    assertEquals(200, code(call("GET", "/accounts/" + id, null, sessionKey)));
  }

  @Test
  public void signUpAppliesTheInstallsReferrerCodeOnce() throws Exception {
    // A second account is made first so that the new sign-up has another account's referral code
    // to apply.
    signUpAtServer("quin@example.com", "secret1");
    String referrerSession = sessionKey("quin@example.com");
    InstallTracker.getInstance(app).setReferrerPromoCode(referralCodeAtServer(referrerSession));

    accounts.signUp("Rae", "Fox", "rae@example.com", "secret1", null, null, null);
    waitFor(() -> !accounts.isBusy());

    assertTrue(accounts.promoCodeVerified);
    String usage = call("GET", "/accounts/referralCode", null, referrerSession);
    // The referrer's usage lists the new account's id, and the stored code is cleared afterwards
    // so it cannot be applied again.
    assertTrue(usage, usage.contains("\"id\":" + accounts.getCurrentUserId()));
    assertNull(InstallTracker.getInstance(app).getReferrerPromoCode());
  }

  @Test
  public void theSessionOutlivesARestart() throws Exception {
    logIn("pat@example.com");
    long id = accounts.getCurrentUserId();
    waitFor(() -> ApiProvider.getInstance().loadCredentials(app).getSessionKey() != null);

    // What the app builds from its stores at its next start.
    SyncManager restartedSync = new SyncManager(app);
    ApiProvider restarted = new ApiProvider(app, restartedSync, InstallTracker.getInstance(app));

    // The new SyncManager and ApiProvider can only know the id from what the first session stored,
    // so matching values show the session survived.
    assertEquals(id, restartedSync.getActiveCloudId());
    assertTrue(restarted.apiClient.get().isOnline());
    assertEquals(id, restarted.apiClient.get().getTimestamp());
  }

  @Test
  public void signUpWithATakenAddressShowsIt() throws Exception {
    // The address is registered at the server first, so the app's sign-up with it must be refused.
    call("POST", "/accounts", "{\"email\":\"taken@example.com\",\"password\":\"secret1\"}", null);

    accounts.signUp("Bo", "Lee", "taken@example.com", "other22", null, null, null);
    waitFor(() -> !accounts.isBusy());

    assertEquals(R.string.login_error_email_address_taken, accounts.takeSignUpError().getMessageId());
    assertFalse(accounts.isLoggedIn());
  }

  @Test
  public void logInWithPasswordOpensTheAccountsSession() throws Exception {
    long id = signUpAtServer("cy@example.com", "secret1");

    accounts.loginWithPassword("cy@example.com", "secret1");
    waitFor(() -> !accounts.isBusy());

    assertNull(accounts.takeError());
    assertTrue(accounts.isLoggedIn());
    assertEquals(id, accounts.getCurrentUserId());
    assertEquals("cy@example.com", accounts.getStoredEmail());
  }

  @Test
  public void logInFetchesTheStorageUsageAndPlan() throws Exception {
    logIn("ed@example.com");

    // The document count is the last figure the refresh stores.
    waitFor(() -> accounts.getDocumentsCount() != Long.MIN_VALUE && accounts.prefs.getPlanName() != null);
    assertEquals(CAPACITY, accounts.getMaxStorageSpace());
    // A new account has no used space and no photos, and it is on the Free plan.
    assertEquals(0, accounts.getUsedStorageSpace());
    assertEquals(0, accounts.getPhotosCount());
    assertEquals("Free", accounts.prefs.getPlanName());
  }

  @Test
  public void refreshBringsTheAccountsName() throws Exception {
    // The account is created at the server with both names, and the refresh is expected to bring
    // them back joined by a space.
    call("POST", "/accounts", "{\"firstName\":\"Lou\",\"lastName\":\"Reed\",\"email\":\"lou@example.com\",\"password\":\"secret1\"}", null);
    accounts.loginWithPassword("lou@example.com", "secret1");
    waitFor(() -> !accounts.isBusy());

    accounts.requestPeriodicRefresh();
    waitFor(() -> accounts.getAccountKey() != null);

    assertEquals("Lou Reed", UserState.getInstance().getAccountDetails().getFullName());
  }

  @Test
  public void passwordResetIsAskedForAKnownAddressOnly() throws Exception {
    signUpAtServer("max@example.com", "secret1");

    accounts.startPasswordReset("max@example.com");
    // Each reset is awaited before the next starts, and takePasswordResetError returns the error
    // from the last one: null for the known address and the error title id for the unknown one.
    waitFor(() -> !accounts.isPasswordResetInProgress());
    assertNull(accounts.takePasswordResetError());

    accounts.startPasswordReset("nobody@example.com");
    waitFor(() -> !accounts.isPasswordResetInProgress());
    assertEquals(R.string.login_reset_password_error_title, accounts.takePasswordResetError().getCode());
  }

  @Test
  public void referralCodeIsTheAccounts() throws Exception {
    logIn("fay@example.com");
    String sessionKey = sessionKey("fay@example.com");

    // The one-element array lets the subscriber's lambda hand back the code it receives.
    String[] code = new String[1];
    ApiProvider.getUserService().referralCodeRepository.getReferralCode().subscribe(c -> code[0] = c.code);
    waitFor(() -> code[0] != null);

    assertEquals(referralCodeAtServer(sessionKey), code[0]);
  }

  @Test
  public void promoCodeOfAnotherAccountIsApplied() throws Exception {
    signUpAtServer("gus@example.com", "secret1");
    String gusSession = sessionKey("gus@example.com");
    String promoCode = referralCodeAtServer(gusSession);
    logIn("hal@example.com");

    // The code belongs to a different account, which then lists the logged-in account as having
    // used it.
    accounts.verifyPromoCode(promoCode);
    waitFor(() -> !accounts.isPromoInProgress());

    assertTrue(accounts.promoCodeVerified);
    assertFalse(accounts.isPromotionFailed());
    String usage = call("GET", "/accounts/referralCode", null, gusSession);
    assertTrue(usage, usage.contains("\"id\":" + accounts.getCurrentUserId()));
  }

  @Test
  public void unknownPromoCodeFails() throws Exception {
    logIn("ida@example.com");

    accounts.verifyPromoCode("NOSUCHCODE");
    waitFor(() -> !accounts.isPromoInProgress());

    assertTrue(accounts.isPromotionFailed());
    assertFalse(accounts.promoCodeVerified);
  }

  @Test
  public void twoFactorIsTurnedOff() throws Exception {
    logIn("kim@example.com");
    String sessionKey = sessionKey("kim@example.com");
    // Two-factor is turned on at the server first, so the request has something to turn off.
    call("PUT", "/accounts/twofactor", "{\"enabled\":true}", sessionKey);

    // The result is published on SharedValueBus under the key "tfa-off", which the test polls
    // until a value appears.
    new ActionRequestBuilder().setEmail("kim@example.com").setPassword("secret1").disableTfa(app, "tfa-off");
    runActionService("ACTION_DISABLE_TFA");
    waitFor(() -> SharedValueBus.getInstance().<IntValue>get("tfa-off") != null);

    assertEquals(IntValue.ofOne(), SharedValueBus.getInstance().<IntValue>get("tfa-off"));
    String account = call("GET", "/accounts/" + accounts.getCurrentUserId(), null, sessionKey);
    assertTrue(account, account.contains("\"twoFactorEnabled\":false"));
  }

  @Test
  public void editedNameReachesTheServer() throws Exception {
    logIn("nia@example.com");

    new ProfileUpdateRequest().setFirstName("Nia").setLastName("Long").setForce(false).execute(app, "edit-name");
    runActionService("ACTION_CHANGE_ACCOUNT");
    waitFor(() -> SharedValueBus.getInstance().<ResultState>get("edit-name") != null);

    // The result read from the bus is in its pending state, while the server already holds the new
    // names.
    assertTrue(SharedValueBus.getInstance().<ResultState>get("edit-name").isPending());
    String account = call("GET", "/accounts/" + accounts.getCurrentUserId(), null, sessionKey("nia@example.com"));
    assertTrue(account, account.contains("\"firstName\":\"Nia\",\"lastName\":\"Long\""));
  }

  @Test
  public void emailChangeWithAWrongPasswordIsRefused() throws Exception {
    logIn("oz@example.com");

    new ProfileUpdateRequest().setCurrentPassword("wrong").setEmail("oz2@example.com").setForce(false).execute(app, "edit-email");
    runActionService("ACTION_CHANGE_ACCOUNT");
    waitFor(() -> SharedValueBus.getInstance().<ResultState>get("edit-email") != null);

    // The refused change reports the wrong verification password as its error type.
    assertTrue(SharedValueBus.getInstance().<ResultState>get("edit-email").isError());
    assertEquals(ErrorType.INCORRECT_VERIFICATION_PASSWORD, SharedValueBus.getInstance().<ResultState>get("edit-email").getData());
    // The old address still logs in with the old password, so the email was left unchanged.
    assertEquals(200, code(call("POST", "/session", "{\"type\":\"email-password\",\"email\":\"oz@example.com\",\"password\":\"secret1\"}", null)));
  }

  @Test
  public void logOutEndsTheSessionAndRemembersTheUser() throws Exception {
    logIn("jo@example.com");
    long id = accounts.getCurrentUserId();
    ApiClient client = ApiProvider.getApi();
    // The client's label is used as its session key, which lets the old session be checked after
    // the log-out.
    String sessionKey = client.getLabel();

    // The log-out dialog that the account settings' log-out row shows, confirmed.
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    LogoutDialogs.show(sidebar.getSupportFragmentManager());
    shadowOf(Looper.getMainLooper()).idle();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(() -> client.getLabel() == null);

    // A status of 401 shows that the server no longer accepts the old session key.
    assertEquals(401, code(call("GET", "/accounts/" + id, null, sessionKey)));
    assertFalse(accounts.isLoggedIn());
    assertNull(accounts.getCurrentAccount());
    // After the log-out the current account is gone, but the stored id and email remain for the
    // next log-in.
    assertEquals(id, accounts.getStoredUserId());
    assertEquals("jo@example.com", accounts.getStoredEmail());
  }

  /** Runs the ActionService intent with the action that the app started, as the platform would. */
  private void runActionService(String action) {
    // Skips started services whose action differs. The wanted action must have been started,
    // because reading past the last service yields null. The service is then created and given one
    // start command with flags 0 and start id 1.
    Intent intent;
    do {
      intent = shadowOf(app).getNextStartedService();
    } while (!action.equals(intent.getAction()));
    Robolectric.buildService(ActionService.class, intent).create().startCommand(0, 1);
  }

  private static String sessionKey(String email) throws IOException {
    // Each call opens a new session at the server and returns its id.
    return logInAtServer(email, "secret1").getAsJsonObject("session").get("id").getAsString();
  }

  private void logIn(String email) throws Exception {
    signUpAtServer(email, "secret1");
    accounts.loginWithPassword(email, "secret1");
    waitFor(() -> !accounts.isBusy());
    // The helper asserts the log-in itself, so tests that use it start from a logged-in account.
    assertTrue(accounts.isLoggedIn());
  }

  private static long signUpAtServer(String email, String password) throws IOException {
    // The JSON is built by joining strings, so the email and password go in as written. The
    // server's whole answer is the failure message when the status is not 201.
    String answer = call("POST", "/accounts", "{\"firstName\":\"A\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
    assertEquals(answer, 201, code(answer));
    return json(answer).getAsJsonObject("account").get("id").getAsLong();
  }

  private static JsonObject logInAtServer(String email, String password) throws IOException {
    String answer = call("POST", "/session", "{\"type\":\"email-password\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
    assertEquals(answer, 200, code(answer));
    return json(answer);
  }

  private static String referralCodeAtServer(String sessionKey) throws IOException {
    return json(call("GET", "/accounts/referralCode", null, sessionKey)).get("referralCode").getAsString();
  }

  /**
   * After the condition holds, the main looper is idled so callbacks posted there have run before
   * the test checks state.
   */
  private static void waitFor(BooleanSupplier condition) {
    StandInUser.waitFor("the account's answer", condition);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static int code(String answer) {
    // The status is the first three characters: "201 {...}" gives 201.
    return Integer.parseInt(answer.substring(0, 3));
  }

  private static JsonObject json(String answer) {
    // Skips the three-digit status and its space, so "200 {...}" leaves just the JSON body.
    return JsonParser.parseString(answer.substring(4)).getAsJsonObject();
  }

  /** The server's answer to a call of its own, as "status body". */
  private static String call(String method, String path, String body, String sessionKey) throws IOException {
    // The path is appended to the server's endpoint, for example /accounts or /session.
    URL url = new URL(AppTestRunner.server.getEndpoint() + path);
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setRequestMethod(method);
    if (sessionKey != null) {
      connection.setRequestProperty("x-brirotix-session-key", sessionKey);
    }
    // Only a non-null body turns on output and is written as UTF-8; GET calls pass none.
    if (body != null) {
      connection.setDoOutput(true);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    int code = connection.getResponseCode();
    // Statuses of 400 and above are read from the error stream. When there is no stream, the body
    // is empty, giving an answer such as "401 ".
    try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
      return code + " " + (in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "");
    }
  }
}
