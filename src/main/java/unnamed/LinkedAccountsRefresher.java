/*
 * Makes one request to the account's authentication methods and maps the outcome to a SyncResult.
 * With no response this is a network error, and an unreadable body is one too. A status that
 * HttpStatusUtils counts as a server error gives ServerError. Any other failing status gives Ok.
 * The stored kinds are rewritten only after a successful, parsed response.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.List;

/**
 * Reads the sign-in methods linked to the user's account from the server and keeps their
 * account kinds, comma-separated, in the "linked_accounts" preferences.
 */
public final class LinkedAccountsRefresher implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        SessionApiClient api = ApiProvider.getApi();
        HttpResponse response = api.executeCall(api.newRequestBuilder("accounts/authenticationMethods").build(),
                api.getHttpClient2());
        // With no response there is nothing to close, so this returns before the try whose finally
        // closes it.
        if (response == null) {
            AppLog.warn("RefreshLinkedAccounts", "network error");
            return SyncResult.NetworkError;
        }
        try {
            if (!response.isSuccessful()) {
                AppLog.warn("RefreshLinkedAccounts", "server error: %d", response.code());
                // A failing status that is not a server error ends as Ok and leaves the stored
                // kinds as they were.
                return HttpStatusUtils.isServerError(response.code()) ? SyncResult.ServerError : SyncResult.Ok;
            }
            AuthenticationMethods methods = JsonUtil.parse(response, AuthenticationMethods.class);
            // A null parse result or a null list leaves the builder empty, so an empty string is
            // stored and replaces the old kinds.
            List<AccountType> profiles = methods != null ? methods.toProfiles() : null;
            StringBuilder kinds = new StringBuilder();
            if (profiles != null) {
                for (AccountType profile : profiles) {
                    if (profile != null) {
                        // A comma goes before every kind except the first, and null entries are
                        // skipped without adding one. For example, [A, null, B] gives "A,B".
                        kinds.append(kinds.length() > 0 ? "," : "").append(profile);
                    }
                }
            }
            Context appContext = ContextHolder.getAppContext();
            appContext.getSharedPreferences("linked_accounts", Context.MODE_PRIVATE)
                    .edit().putString("kinds", kinds.toString()).apply();
            return SyncResult.Ok;
        } catch (IOException | MalformedDataException e) {
            AppLog.warn("RefreshLinkedAccounts", "unreadable response", e);
            return SyncResult.NetworkError;
        } finally {
            // This runs on every path past the null check, including the early status returns, so
            // the response is closed whichever way the method ends.
            response.close();
        }
    }
}
