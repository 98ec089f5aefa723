package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Opens a session with the server for a log-in request (POST session) and starts the client's
 * session from the answer. The response code tells AccountManager what happened: 201 when the
 * log-in created the account, 0 when no answer came.
 */
public class LoginTask extends ApiTask<Void> {

    public final LoginRequest request;
    public volatile int responseCode;

    public LoginTask(Context context, Listener listener, LoginRequest request) {
        super(context, listener);
        this.request = request;
    }

    @Override
    public void doWork() {
        JsonObject body = new JsonObject();
        body.addProperty("type", request.type.toString());
        body.addProperty("email", request.getEmail());
        body.addProperty("password", request.getPassword());
        body.addProperty("linkEmail", request.getLinkEmail());
        body.addProperty("token", request.getToken());
        body.addProperty("sameUser", request.isSameUser());
        body.addProperty("installId", request.getDeviceInfo().installId);
        ApiClient api = ApiProvider.getApi();
        try {
            HttpResponse response = api.post(api.getTokenUrlBuilder().build(), body, api.getAuthClient());
            responseCode = response.code();
            api.startSession(api.readLogin(response), new TokenBundle.Builder()
                    .user(UserId.of(request.getEmail())).email(request.getEmail()));
        } catch (ResultException e) {
            responseCode = e.getFailure().code();
            deliverError(e);
        } catch (IOException e) {
            deliverError(e);
        }
    }

    public LoginType getLoginType() {
        return request.type;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The way the user logged in, as the analytics events name it.
     */
    public String getSource() {
        return request.type.toString();
    }

    /**
     * The failure's message, null after a success.
     */
    public String getDetails() {
        return error != null ? error.getMessage() : null;
    }
}
