package unnamed;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.provider.Telephony;
import android.text.Html;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the refer-a-friend invite intents, with the invite text tailored to each share target.
 */
public final class ReferFriendIntents {

  /**
   * Attaches the invite email subject and body to the intent.
   *
   * @param emailIntent The intent to append the email content to.
   * @param context The {@link Context} on which to find resources.
   * @param referralLink The referral link to the account.
   * @return The provided email intent with the subject and body attached.
   */
  public static Intent addEmailContent(Intent emailIntent, Context context, String referralLink) {
    Resources resources = context.getResources();
    // Add subject and plain text.
    String userName = UserState.getInstance().getAccountDetails().name();
    String subject = resources.getString(R.string.refer_friend_email_subject);
    String emailBody;
    // An empty name selects the body variant that takes only the link.
    if (NullSafeStrings.isEmpty(userName)) { // Send email without user name.
      emailBody = resources.getString(R.string.refer_friend_email_body_without_user_name,
              referralLink);
    } else { // Send email with user name.
      emailBody = resources.getString(R.string.refer_friend_email_body, userName, referralLink);
    }
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    // The body is sent twice. The raw HTML goes to apps that read EXTRA_HTML_TEXT, and the
    // Html.fromHtml styled text goes to apps that only read EXTRA_TEXT.
    emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, emailBody);
    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));

    return emailIntent;
  }

  /**
   * Attaches the text message invite to the intent.
   *
   * @param intent The intent to append the info to.
   * @param context The {@link Context} on which to find resources.
   * @param referralLink The referral link to the account.
   * @return The provided intent with the text message content attached.
   */
  public static Intent addSmsContent(Intent intent, Context context, String referralLink) {
    Resources resources = context.getResources();
    intent.putExtra(Intent.EXTRA_TEXT,
            resources.getString(R.string.refer_friend_invite_sms, referralLink));
    return intent;
  }

  /**
   * Telephony.Sms.getDefaultSmsPackage needs API 19. Returns the first plain-text ACTION_SEND
   * activity in that package, or null when the query finds none.
   */
  @TargetApi(19)
  public static ResolveInfo getDefaultSmsResolveInfo(Context context) {
    String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
    if (defaultSmsPackage == null) {
      return null;
    }
    PackageManager pm = context.getPackageManager();
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.setPackage(defaultSmsPackage);
    List<ResolveInfo> smsAppsByName = pm.queryIntentActivities(sendIntent, 0);
    if (!smsAppsByName.isEmpty()) {
      return smsAppsByName.get(0);
    } else {
      return null;
    }
  }

  /**
   * All the apps (activities) that can send email, keyed by activity name.
   *
   * @param context The {@link Context} on which to find resources.
   */
  public static Map<String, ResolveInfo> getEmailAppsByName(Context context) {
    Intent emailIntent = new Intent(Intent.ACTION_SEND);
    emailIntent.setType("message/rfc822");
    PackageManager packageManager = context.getPackageManager();

    List<ResolveInfo> resolveInfoList =
        packageManager.queryIntentActivities(emailIntent, 0);

    // A later entry with the same activity name replaces an earlier one.
    Map<String, ResolveInfo> infoForName = new HashMap<>(resolveInfoList.size());
    for (int i = 0; i < resolveInfoList.size(); i++) {
      ResolveInfo resolveInfo = resolveInfoList.get(i);
      infoForName.put(resolveInfo.activityInfo.name, resolveInfo);
    }
    return infoForName;
  }

  /**
   * Builds one share intent per app that handles plain text, with invite content suited to the
   * app (Twitter, Facebook, email, text message, or the bare link).
   *
   * @param context The {@link Context} on which to find resources.
   * @param link The URL to share.
   * @return A list of app-specific {@link LabeledIntent}.
   */
  public static List<LabeledIntent> buildInviteIntents(Context context, String link) {
    // Setup basic sharing information.
    Resources resources = context.getResources();
    PackageManager packageManager = context.getPackageManager();
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    List<ResolveInfo> resolveInfoList =
        packageManager.queryIntentActivities(shareIntent, 0);

    // Create an list of individual Intents to be able to customize their content.
    List<LabeledIntent> labeledIntentList = new ArrayList<>(resolveInfoList.size());

    // Email and SMS apps keyed by activity name
    Map<String, ResolveInfo> emailAppsByName = getEmailAppsByName(context);
    Map<String, ResolveInfo> smsAppsByName = getSmsAppsByName(context);

    // The branches are checked in a fixed order and the first match wins. Package names are
    // checked for twitter and facebook, then email activity names, then the android.email, sms and
    // mms package names, then SMS activity names. Anything else gets the bare link. Reordering
    // changes which text an app receives. For example, an SMS app that also handles message/rfc822
    // currently gets the email content.
    for (int i = 0; i < resolveInfoList.size(); i++) {
      ResolveInfo resolveInfo = resolveInfoList.get(i);
      ActivityInfo activityInfo = resolveInfo.activityInfo;
      String packageName = activityInfo.packageName;
      String componentName = activityInfo.name;
      // Each app gets a fresh explicit intent, so its extras never leak into another app's intent.
      Intent intent = new Intent();
      intent.setComponent(new ComponentName(packageName, componentName));
      intent.setAction(Intent.ACTION_SEND);
      intent.setType("text/plain");

      // Set content based on app type.
      if (packageName.contains("twitter")) {
        intent.putExtra(
            Intent.EXTRA_TEXT, resources.getString(R.string.refer_friend_invite_twitter, link));
        labeledIntentList.add(
                new LabeledIntent(intent, packageName, resolveInfo.loadLabel(packageManager),
                        resolveInfo.icon));
      } else if (packageName.contains("facebook")) {
        intent.putExtra(
            Intent.EXTRA_TEXT, resources.getString(R.string.refer_friend_invite_facebook, link));
        labeledIntentList.add(
                new LabeledIntent(intent, packageName, resolveInfo.loadLabel(packageManager),
                        resolveInfo.icon));
      } else if (emailAppsByName.containsKey(componentName)) {
        ResolveInfo emailApp = emailAppsByName.get(componentName);
        intent = addEmailContent(intent, context, link);
        // The label, icon and package come from the email query's entry for this activity name,
        // not from the share query's entry.
        packageName = emailApp.activityInfo.packageName;

        labeledIntentList.add(
                new LabeledIntent(intent, packageName, emailApp.loadLabel(packageManager),
                        emailApp.icon));
      } else if (packageName.contains("android.email")) { // Default intent for email
        intent = addEmailContent(intent, context, link);
        labeledIntentList.add(
                new LabeledIntent(intent, packageName, resolveInfo.loadLabel(packageManager),
                        resolveInfo.icon));

      } else if (packageName.contains("sms") || packageName.contains("mms")) {
        // Default intent for text message
        intent.putExtra(
            Intent.EXTRA_TEXT, resources.getString(R.string.refer_friend_invite_sms, link));
        labeledIntentList.add(
                new LabeledIntent(intent, packageName, resolveInfo.loadLabel(packageManager),
                        resolveInfo.icon));
      } else if (smsAppsByName.containsKey(componentName)) {
        ResolveInfo smsApp = smsAppsByName.get(componentName);
        packageName = smsApp.activityInfo.packageName;
        intent = addSmsContent(intent, context, link);
        labeledIntentList.add(
                new LabeledIntent(intent, packageName, smsApp.loadLabel(packageManager),
                        smsApp.icon));
      } else {
        intent.putExtra(Intent.EXTRA_TEXT, link);
        labeledIntentList.add(
                new LabeledIntent(intent, packageName, resolveInfo.loadLabel(packageManager),
                        resolveInfo.icon));
      }
    }

    return labeledIntentList;
  }

  /**
   * All the apps (activities) that can send SMS/MMS, keyed by activity name, including the
   * default SMS app.
   *
   * @param context The {@link Context} on which to find resources.
   */
  public static Map<String, ResolveInfo> getSmsAppsByName(Context context) {
    Intent sendIntent = new Intent(Intent.ACTION_SEND);
    sendIntent.setType("vnd.android-dir/mms-sms");

    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> updatedSmsAppsByName = pm.queryIntentActivities(sendIntent, 0);
    Map<String, ResolveInfo> smsAppsByName = new HashMap<>(updatedSmsAppsByName.size());
    // The default SMS app goes in first. An entry from the mms-sms query with the same activity
    // name replaces it.
    ResolveInfo resInfo = getDefaultSmsResolveInfo(context);
    if (resInfo != null) {
      smsAppsByName.put(resInfo.activityInfo.name, resInfo);
    }
    for (int i = 0; i < updatedSmsAppsByName.size(); i++) {
      resInfo = updatedSmsAppsByName.get(i);
      smsAppsByName.put(resInfo.activityInfo.name, resInfo);
    }
    return smsAppsByName;
  }

  /**
   * The casts throw ClassCastException if the chain returns other step types.
   */
  public static void startInviteShare(ShareTarget tasks) {
    ApplyStep chain = (ApplyStep) MediaEvents.getShareEvent(ShareTarget.referralLink().label);
    ActionRequest call = (ActionRequest) ((ChainStep3) chain.apply(tasks))
        .proceed(PageTarget.accountReferAFriend());
    call.send();
  }
}
