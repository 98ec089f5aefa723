package com.brirotix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.brirotix.AppTestRunner;
import com.brirotix.app.App;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AnswerSecurityQuestionFragment;
import unnamed.BackEvent;
import unnamed.CollectionTagJobsTest;
import unnamed.DiscardCreationDialog;
import unnamed.FragmentFinder;
import unnamed.HomeTimelineFragment;
import unnamed.MediaItem5;
import unnamed.MediaPagerFragment;
import unnamed.MenuFactory;
import unnamed.NotificationController;
import unnamed.PinCredential;
import unnamed.ProtectItemsDialog;
import unnamed.ProtectedCollectionContentFragment;
import unnamed.ResetSecurityCodeFragment;
import unnamed.SecurityCodeFragment;
import unnamed.SecurityCodeManager;
import unnamed.SecurityCodeSetupFragment;
import unnamed.ServiceLocator;
import unnamed.SetSecurityQuestionFragment;
import unnamed.SettingsStore;
import unnamed.SubmitAnswerTask;

/** The account's security question: set with the security code when the first item is protected, answered to reset the code; the protected items behind the code. */
@RunWith(AppTestRunner.class)
public class SecurityQuestionTest extends StandInServerFixture {
  @Before
  public void keepKeys() {
    AndroidKeyStoreProvider.install();
  }

  /** Whether the server gives a verification token for the answer, as the reset asks for it. */
  static boolean answers(String session, long questionId, String answer) {
    try {
      CloudSyncTest.json("POST", "/accounts/securityquestion/verify", session, "{\"questionId\":" + questionId + ",\"answer\":\"" + answer + "\"}");
      return true;
    } catch (IOException refused) {
      return false;
    }
  }

  @Test
  public void theQuestionChosenWhenTheFirstPhotoIsProtectedIsKeptAtTheServer() throws Exception {
    AppTestRunner.server.putSecurityQuestion(7, "en", "Your first pet's name?");
    String session = CloudSyncTest.signUp("question@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", MediaViewerActivityTest.jpeg());
    MediaPagerFragment pager = MediaViewerActivityTest.openFromHome("question@example.com");
    protect(pager);
    setUpTheCode(pager);

    try {
      StandInUser.waitFor("the answer kept at the server", () -> answers(session, 7, "Rex"));
    } catch (AssertionError e) {
      // What the device kept when the wait gave up: the answer (22), the question (21), and the code's and the answer's syncs still to run (19, 23).
      SQLiteDatabase db = ServiceLocator.from(RuntimeEnvironment.getApplication()).getSyncManager().getActiveDatabase();
      throw new AssertionError(e.getMessage() + ": answer kept " + (SettingsStore.getStringValue(db, 22L) != null) + ", question "
          + SettingsStore.getLongValueOrDefault(db, 21L, -1) + ", code to sync " + SettingsStore.getBooleanValueOrDefault(db, 19L, false)
          + ", answer to sync " + SettingsStore.getBooleanValueOrDefault(db, 23L, false), e);
    }
    assertFalse(answers(session, 7, "Max"));
  }

  /** Protects the viewer's photo from its More menu. */
  public static void protect(MediaPagerFragment pager) throws InterruptedException {
    MediaViewerActivityTest.tapMoreAction(pager, com.brirotix.R.id.action_protect);
    // An earlier prompt stays listed through its close animation.
    Predicate<Fragment> prompt = f -> f instanceof ProtectItemsDialog && !((ProtectItemsDialog) f).dismissed;
    MediaViewerActivityTest.waitInViewer("the protect prompt", () -> FragmentFinder.findFragment(pager.getChildFragmentManager(), prompt) != null);
    ((ProtectItemsDialog) FragmentFinder.findFragment(pager.getChildFragmentManager(), prompt)).positiveButtonLayout.performClick();
    CloudSyncTest.runActionService("ACTION_LOCK_MEDIA_ITEMS");
  }

  /** The first protect's code setup on home, code 2468, and its question, answered Rex. */
  public static SetSecurityQuestionFragment setUpTheCode(MediaPagerFragment pager) throws InterruptedException {
    SetSecurityQuestionFragment question = theQuestionAfterTheCode(pager);
    question.questionSpinner.setSelection(0);
    question.answerInput.setText("Rex");
    question.doneButton.performClick();
    CloudSyncTest.runActionService("ACTION_SET_SECURITY_CODE_QUESTION_ANSWER");
    return question;
  }

  /** The first protect's code setup on home, code 2468, Next: its question, listed. */
  static SetSecurityQuestionFragment theQuestionAfterTheCode(MediaPagerFragment pager) {
    // No protected collection yet: the result opens the code's setup on home.
    Intent[] started = new Intent[1];
    MediaViewerActivityTest.waitInViewer("home", () -> (started[0] = shadowOf(pager.getActivity()).getNextStartedActivity()) != null);
    SidebarActivity home = Robolectric.buildActivity(SidebarActivity.class, started[0]).setup().get();
    SecurityCodeSetupFragment setup = waitForScreen(home, SecurityCodeSetupFragment.class);
    setup.codeInput.setText("2468");
    setup.nextButton.performClick();
    SetSecurityQuestionFragment question = waitForScreen(home, SetSecurityQuestionFragment.class);
    MediaViewerActivityTest.waitInViewer("the question listed", () -> question.questionSpinner.getAdapter() != null && question.questionSpinner.getAdapter().getCount() == 1);
    return question;
  }

  /**
   * The "1 item protected" notice's tap opens the protected items behind the code pad: a wrong code
   * is refused, the right one lists the two protected photos, which open in the viewer.
   */
  @Test
  public void theProtectNoticeOpensTheProtectedPhotosOnceTheCodeIsRight() throws Exception {
    AppTestRunner.server.putSecurityQuestion(7, "en", "Your first pet's name?");
    String session = CloudSyncTest.signUp("items@example.com", "secret1");
    CloudSyncTest.upload(session, "beach.jpg", MediaViewerActivityTest.jpeg());
    CloudSyncTest.upload(session, "dune.jpg", MediaViewerActivityTest.jpeg());
    MediaPagerFragment pager = MediaViewerActivityTest.openFromHome("items@example.com");
    protect(pager);
    SetSecurityQuestionFragment question = setUpTheCode(pager);
    // The question's step goes on to protect the photo.
    MediaViewerActivityTest.waitInViewer("the question done", () -> question.closed);
    CloudSyncTest.runActionService("ACTION_LOCK_MEDIA_ITEMS");
    // The other photo, swiped to in the same viewer.
    MediaViewerActivity viewer = (MediaViewerActivity) pager.getActivity();
    String first = pager.getCurrentMediaItem().getFileName();
    pager.getPager().setCurrentItem(1 - pager.getPager().getCurrentItem());
    MediaViewerActivityTest.waitInViewer("the other photo", () -> !first.equals(pager.getCurrentMediaItem().getFileName()));
    protect(pager);
    NotificationController notices = ServiceLocator.from(RuntimeEnvironment.getApplication()).getNotificationController();
    BackEvent[] notice = new BackEvent[1];
    MediaViewerActivityTest.waitInViewer("the protect notice", () -> (notice[0] = !notices.pending.isEmpty() ? notices.pending.peek()
        : notices.activity.notificationLayout.notifications.isEmpty() ? null : notices.activity.notificationLayout.notifications.getFirst().event) != null);
    assertEquals("1 item protected", notice[0].text.resolve(viewer).toString());

    notice[0].getAction().onResume(viewer);
    SidebarActivity items = Robolectric.buildActivity(SidebarActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().visible().get();
    SecurityCodeFragment pad = waitForScreen(items, SecurityCodeFragment.class);
    pad.codeRequestView.codeInput.setText("1357");
    // Refused on the main thread: the pad takes the result and waits for another code.
    MediaViewerActivityTest.waitInViewer("the wrong code refused", () -> pad.viewModel.lastResult == SecurityCodeManager.CodeCheckResult.IncorrectCode && pad.viewModel.state.get() == 0);
    assertEquals(View.VISIBLE, pad.codeRequestView.getVisibility());
    ShadowLooper.idleMainLooper();
    assertNull(CollectionTagJobsTest.find(items, ProtectedCollectionContentFragment.class));
    // As a user waits for the shake to end: the pad takes keys again.
    MediaViewerActivityTest.waitInViewer("the pad's keys again", () -> pad.codeRequestView.codeInput.isEnabled());
    pad.codeRequestView.codeInput.setText("2468");
    ProtectedCollectionContentFragment content = waitForScreen(items, ProtectedCollectionContentFragment.class);
    MediaViewerActivityTest.waitInViewer("the protected photos", () -> content.data != null && !content.data.items.isEmpty());
    assertEquals(Arrays.asList("beach.jpg", "dune.jpg"), content.data.items.stream().map(MediaItem5::getFileName).sorted().collect(Collectors.toList()));
    // Their list takes the screen, with the frames for the code's screens over it.
    MediaViewerActivityTest.waitInViewer("the list laid out", () -> content.getListView().getHeight() > 0);
    assertEquals(content.getView().getHeight(), content.getListView().getHeight());

    MediaItem5 photo = content.data.items.get(0);
    content.onItemClick(photo);
    MediaViewerActivity opened = Robolectric.buildActivity(MediaViewerActivity.class, shadowOf(items).getNextStartedActivity()).setup().get();
    MediaViewerActivityTest.waitInViewer("the protected photo in the viewer", () -> opened.pagerFragment.getCurrentMediaItem() != null);
    assertEquals(photo.getId(), opened.pagerFragment.getCurrentMediaItem().getId());
    assertFalse(opened.isFinishing());

    // Back from the protected items leaves to home, where the notice's tap came from.
    items.findViewById(com.brirotix.R.id.action_bar_nav_icon).performClick();
    MediaViewerActivityTest.waitInViewer("home again", () -> CollectionTagJobsTest.find(items, SecurityCodeFragment.class) == null);
    assertNotNull(CollectionTagJobsTest.find(items, HomeTimelineFragment.class));
  }

  @Test
  public void theForgottenCodesQuestionRefusesAWrongAnswerAndTheRightOneResetsTheCode() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppTestRunner.server.putSecurityQuestion(7, "en", "Your first pet's name?");
    String session = CloudSyncTest.signUp("reset@example.com", "secret1");
    CloudSyncTest.logIn("reset@example.com", "secret1");
    StandInUser.waitFor("the questions stored", () -> CloudSyncTest.storedQuestion(7) != null);
    // Set up on this device as the question screen sends it after the code's setup.
    new SubmitAnswerTask().setTarget(PinCredential.createPin("2468")).setQuestionId(7).setAnswer("Rex").start(app, "setup");
    CloudSyncTest.runActionService("ACTION_SET_SECURITY_CODE_QUESTION_ANSWER");
    StandInUser.waitFor("the answer kept at the server", () -> answers(session, 7, "Rex"));

    // The protected items, as the protect notice's tap opens them; their code screen's "forgot" link.
    App.navigate(app, MenuFactory.collection.protectedItems(), SidebarActivity.class);
    SidebarActivity home = Robolectric.buildActivity(SidebarActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    waitForScreen(home, SecurityCodeFragment.class).codeRequestView.forgotView.performClick();
    CloudSyncTest.runActionService("GET_SECURITY_QUESTION_FOR_RESET");
    AnswerSecurityQuestionFragment question = waitForScreen(home, AnswerSecurityQuestionFragment.class);
    question.answerInput.setText("Max");
    question.nextButton.performClick();
    CloudSyncTest.runActionService("ACTION_CHECK_SECURITY_CODE_QUESTION_ANSWER");
    // Refused: the answer field shows the answer given as its error until it is changed.
    StandInUser.waitFor("the refusal on the answer", () -> question.answerInput.editText.getError() != null);
    assertEquals("Max", question.answerInput.editText.getError().toString());

    question.answerInput.setText("rex");
    question.nextButton.performClick();
    CloudSyncTest.runActionService("ACTION_CHECK_SECURITY_CODE_QUESTION_ANSWER");
    ResetSecurityCodeFragment reset = waitForScreen(home, ResetSecurityCodeFragment.class);
    reset.codeInput.setText("1357");
    reset.nextButton.performClick();
    CloudSyncTest.runActionService("ACTION_RESET_SECURITY_CODE");
    StandInUser.waitFor("the new code at the server", () -> {
      try {
        return CloudSyncTest.call("GET", "/collections/protectedItems?type=pin&code=1357&start=0&length=10", session, null, null) != null;
      } catch (IOException refused) {
        return false;
      }
    });
  }

  /**
   * The first protect in a phone's window ends on home, not on the code's setup again: the question's Back, its discard
   * confirmed, protects nothing; set up again and answered, the photo is protected, and Back on home brings no setup back.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theFirstProtectsQuestionDiscardedOrDoneEndsOnHome() throws Exception {
    AppTestRunner.server.putSecurityQuestion(7, "en", "Your first pet's name?");
    String session = CloudSyncTest.signUp("first@example.com", "secret1");
    long diary = CloudSyncTest.upload(session, "diary.jpg", MediaViewerActivityTest.jpeg());
    MediaPagerFragment pager = MediaViewerActivityTest.openFromHome("first@example.com");
    protect(pager);
    SetSecurityQuestionFragment discarded = theQuestionAfterTheCode(pager);
    SidebarActivity home = (SidebarActivity) discarded.getActivity();
    home.onBackPressed();
    MediaViewerActivityTest.waitInViewer("the discard confirm", () -> discarded.isAdded() && discarded.getChildFragmentManager().findFragmentByTag("TAG_DISCARD_SETUP_DIALOG") != null);
    ((DiscardCreationDialog) discarded.getChildFragmentManager().findFragmentByTag("TAG_DISCARD_SETUP_DIALOG")).positiveButtonLayout.performClick();
    MediaViewerActivityTest.waitInViewer("home after the discard", () -> onHome(home));
    assertTrue(CloudSyncTest.call("GET", "/collections/protectedItems/status", session, null, null).contains("\"hasProtectedItems\":false"));

    protect(pager);
    SetSecurityQuestionFragment question = setUpTheCode(pager);
    SidebarActivity done = (SidebarActivity) question.getActivity();
    MediaViewerActivityTest.waitInViewer("the question done", () -> question.closed);
    CloudSyncTest.runActionService("ACTION_LOCK_MEDIA_ITEMS");
    MediaViewerActivityTest.waitInViewer("home after the question", () -> onHome(done));
    StandInUser.waitFor("the photo protected at the server", () -> {
      try {
        return CloudSyncTest.call("GET", "/collections/protectedItems?type=pin&code=2468&start=0&length=10", session, null, null).contains("\"fileId\":" + diary);
      } catch (IOException refused) {
        return false;
      }
    });
    done.onBackPressed();
    ShadowLooper.idleMainLooper();
    assertNull(CollectionTagJobsTest.find(done, SecurityCodeSetupFragment.class));
  }

  /** Home shows, and neither the code's setup nor its question. */
  static boolean onHome(SidebarActivity sidebar) {
    HomeTimelineFragment home = CollectionTagJobsTest.find(sidebar, HomeTimelineFragment.class);
    return home != null && home.isResumed() && CollectionTagJobsTest.find(sidebar, SecurityCodeSetupFragment.class) == null
        && CollectionTagJobsTest.find(sidebar, SetSecurityQuestionFragment.class) == null;
  }

  static <T> T waitForScreen(SidebarActivity activity, Class<T> type) {
    MediaViewerActivityTest.waitInViewer(type.getSimpleName(), () -> CollectionTagJobsTest.find(activity, type) != null);
    return CollectionTagJobsTest.find(activity, type);
  }
}
