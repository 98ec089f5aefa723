package unnamed;

import android.content.Context;

/**
 * Asks the server to mail the signed-in user the confirmation of their address again
 * (POST /accounts/resendConfirmation).
 */
public class ResendConfirmationTask extends ApiTask<Void> {

    public ResendConfirmationTask(Context context, Listener listener) {
        super(context, listener);
    }

    @Override
    public void doWork() {
        JsonApiResponse<Void> response = ((RemoteApi) ApiProvider.getApi()).post("/accounts/resendConfirmation", "{}", null);
        if (!response.isSuccessful()) {
            deliverError(new HttpStatusException(response.getStatusCode()));
        }
    }
}
