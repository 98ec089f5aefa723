package unnamed;

import android.content.Context;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Creates the user's account (POST accounts) and starts its session from the answer. The promo code
 * typed in the form, or else the one that the install was referred with, is then applied; its
 * failure is kept apart from the sign-up's.
 */
public class SignUpTask extends ApiTask<Void> {

    public final String firstName;
    public final String lastName;
    public final String emailOrPhone;
    public final String password;
    public final String referralId;
    public final String installId;
    public volatile String promoCode;
    public volatile boolean verified;
    public volatile Exception promoException;
    public volatile int responseCode;

    public SignUpTask(Context context, Listener listener, String firstName, String lastName, String emailOrPhone,
            String password, String referralId, String promoCode, String installId) {
        super(context, listener);
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailOrPhone = emailOrPhone;
        this.password = password;
        this.referralId = referralId;
        this.promoCode = promoCode;
        this.installId = installId;
    }

    @Override
    public void doWork() {
        JsonObject body = new JsonObject();
        body.addProperty("firstName", firstName);
        body.addProperty("lastName", lastName);
        body.addProperty("email", emailOrPhone);
        body.addProperty("password", password);
        body.addProperty("referralId", referralId);
        body.addProperty("installId", installId);
        ApiClient api = ApiProvider.getApi();
        try {
            HttpResponse response = api.post(api.getUrlBuilder().addPathSegment("accounts").build(), body,
                    api.getAuthClient());
            responseCode = response.code();
            api.startSession(api.readLogin(response), new TokenBundle.Builder()
                    .user(UserId.of(emailOrPhone)).email(emailOrPhone));
        } catch (ResultException e) {
            responseCode = e.getFailure().code();
            deliverError(e);
            return;
        } catch (IOException e) {
            deliverError(e);
            return;
        }
        if (NullSafeStrings.isEmpty(promoCode)) {
            promoCode = InstallTracker.getInstance(context).getReferrerPromoCode();
        }
        if (!NullSafeStrings.isEmpty(promoCode)) {
            try {
                PromoCodeTask.verify(promoCode);
                verified = true;
            } catch (IOException e) {
                promoException = e;
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Where the user signed up from, as the analytics events name it.
     */
    public String getSource() {
        return LoginType.emailPassword().toString();
    }

    /**
     * The failure's message, null after a success.
     */
    public String getDetails() {
        return error != null ? error.getMessage() : null;
    }

    public Exception getPromoException() {
        return promoException;
    }
}
