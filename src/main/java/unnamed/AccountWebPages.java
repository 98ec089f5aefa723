/*
 * Opens account-related pages in the in-app web page activity and builds a contact-us URL that
 * carries the signed-in user's details. The account settings and help pages are started with
 * startPageForResult from an Activity, and each then sends a route request for the help screen.
 * Contact-us can start from any Context through startPage. Its URL first passes through
 * AccountUrlBuilder, which reads account details from the UserState singleton and appends only the
 * non-empty ones as query parameters.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.brirotix.R;
import com.brirotix.util.web.WebPageActivity;

public class AccountWebPages {
    public static void openAccountSettings(Activity activity, SettingsBase settings) {
        final String title = settings.getAccountPageTitle();
        final String url = settings.getAccountPageUrl();

        AppLog.debug("AccountWebPages", "Opening %s", url);
        WebPageActivity.startPageForResult(activity, url, title);

        // Opening the account page also reports the help screen to analytics.
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.help())).send();
    }

    /**
     * The help page; like the account page it reports the help screen to analytics.
     */
    public static void openHelp(Activity activity, AccountPage settings) {
        final String url = settings.getHelpUrl();

        AppLog.debug("AccountWebPages", "Opening %s", url);
        WebPageActivity.startPageForResult(activity, url, settings.getHelpTitle());

        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.help())).send();
    }

    /**
     * Unlike the other two openers, this one needs only a Context and sends no route request. Its
     * title comes from a string resource rather than from the settings object.
     */
    public static void openContactUs(Context context, AccountPage settings) {
        final String title = context.getString(R.string.account_settings_contact_us_title);
        final String url = AccountUrlBuilder.buildUrl(settings.getContactUsUrl());

        AppLog.debug("AccountWebPages", "Opening %s", url);
        WebPageActivity.startPage(context, url, title);
    }


    /**
     * Appends the user's first name, last name and e-mail as query parameters to a URL.
     */
    public static class AccountUrlBuilder {
        /**
         * Delegates unchanged to buildUrlWithUserInfo, so both entry points produce the same URL.
         */
        public static String buildUrl(String rawUrl) {
            return buildUrlWithUserInfo(rawUrl);
        }

        public static String buildUrlWithUserInfo(String baseUrl) {
            final UserState userState = UserState.getInstance();

            final TokenHolder.UrlBuilder urlBuilder = TokenHolder.r(baseUrl).newBuilder();

            String firstName = userState.getAccountDetails().getFirstName();
            String lastName = userState.getAccountDetails().getLastName();
            String userEmail = userState.getAccountDetails().getEmail();

            // Each detail is added only when it is non-empty, checked in this order. For example,
            // a user with no last name gets just first_name and email appended. A user with no
            // details at all gets the base URL back as rebuilt by the builder.
            if(!NullSafeStrings.isEmpty(firstName)) {
                urlBuilder.addQueryParameter("first_name", firstName);
            }

            if(!NullSafeStrings.isEmpty(lastName)) {
                urlBuilder.addQueryParameter("last_name", lastName);
            }

            if(!NullSafeStrings.isEmpty(userEmail)) {
                urlBuilder.addQueryParameter("email", userEmail);
            }

            return urlBuilder.build().toString();
        }
    }
}
