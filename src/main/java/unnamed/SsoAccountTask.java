package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Looks up the account that a single sign-on token belongs to (POST /accounts/sso), so that the
 * log-in screen can offer it.
 */
public class SsoAccountTask extends ApiTask<AccountInfo> {

    public final String token;

    public SsoAccountTask(Context context, Listener listener, String token) {
        super(context, listener);
        this.token = token;
    }

    @Override
    public void doWork() {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        // Asked before there is a session, as the sign-up and the password reset are.
        ApiClient api = ApiProvider.getApi();
        try {
            HttpResponse response = api.requireSuccess(api.post(api.getUrlBuilder().addPathSegment("accounts")
                    .addPathSegment("sso").build(), body, api.getAuthClient()));
            AccountInfo account = JsonNetworkClient.parseJson(response, AccountInfo.class);
            if (account != null) {
                setResult(account);
            } else {
                deliverError(new IOException("malformed sign-on answer"));
            }
        } catch (ResultException | IOException e) {
            deliverError(e);
        }
    }

    public AccountInfo getAccount() {
        return getResult();
    }
}
