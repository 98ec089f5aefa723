package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;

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
        HttpResponse2<AccountInfo> response = ((RemoteApi) ApiProvider.getApi())
                .query("/accounts/sso", body.toString(), AccountInfo.class, null);
        if (response.isSuccessful() && response.body != null) {
            setResult(response.body);
        } else {
            deliverError(new HttpStatusException(response.getStatusCode()));
        }
    }

    public AccountInfo getAccount() {
        return getResult();
    }
}
