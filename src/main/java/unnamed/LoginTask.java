package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Opens a session with the server for a log-in request (POST session) and starts the client's
 * session from the answer. The response code tells AccountManager what happened: 201 when the
 * log-in created the account, 0 when no answer came.
 */
public class LoginTask extends ApiTask<Void> implements PaintFactory {

    public final LoginRequest request;
    public final String requestId;
    public volatile int responseCode;

    public LoginTask(Context context, Listener listener, LoginRequest request) {
        super(context, listener);
        this.request = request;
        this.requestId = null;
    }

    /**
     * The form that ActionService runs on the sync thread, for a password asked again: the outcome
     * is put under requestId. A request rebuilt from its Bundle carries only the e-mail and the
     * password, so it logs in by password.
     */
    public LoginTask(LoginRequest request, String requestId) {
        super(null, null);
        this.request = request;
        this.requestId = requestId;
        if (request.type == null) {
            request.type = LoginType.emailPassword();
        }
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        doWork();
        SharedValueBus.getInstance().put(requestId, isSuccessful() ? OperationResult.succeeded() : OperationResult.failed());
        return SyncResult.Ok;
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
