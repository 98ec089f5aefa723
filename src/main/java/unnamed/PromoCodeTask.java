package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Asks the server to apply a promo code to the signed-in account (POST /accounts/promoCode).
 */
public class PromoCodeTask extends ApiTask<Void> {

    public final String promoCode;

    public PromoCodeTask(Context context, Listener listener, String promoCode) {
        super(context, listener);
        this.promoCode = promoCode;
    }

    @Override
    public void doWork() {
        try {
            verify(promoCode);
        } catch (IOException e) {
            deliverError(e);
        }
    }

    /**
     * Throws HttpStatusException with the answer's code unless the server accepted the code.
     */
    public static void verify(String promoCode) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("promoCode", promoCode);
        JsonApiResponse<Void> response = ((RemoteApi) ApiProvider.getApi()).post("/accounts/promoCode", body.toString(), null);
        if (!response.isSuccessful()) {
            throw new HttpStatusException(response.getStatusCode());
        }
    }
}
