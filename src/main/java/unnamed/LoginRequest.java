/*
 * Collects log-in details in a Bundle under string keys, set through Builder or the setters. start
 * sends ActionService the action "ACTION_LOGIN" with the request id and that Bundle. The getters
 * read the same keys back, giving null, or false for sameUser, when a key is absent. The account
 * type and device info are fields outside the Bundle, so start does not send them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class LoginRequest {
    public final Bundle extras;
    public LoginType type;
    /**
     * Each request has its own ClientInfo, filled through setInstallId.
     */
    public final ClientInfo deviceInfo = new ClientInfo();

    public LoginRequest() {
        this(null);
    }

    public LoginRequest(Bundle extras) {
        // A null argument gets a fresh Bundle, so extras is never null. A given Bundle is used as
        // is, and the setters write into it.
        if (extras == null) {
            extras = new Bundle();
        }

        this.extras = extras;
    }

    public String getEmail() {
        return extras.getString("email");
    }

    public String getPassword() {
        return extras.getString("password");
    }

    public void start(Context context, String requestId) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_LOGIN");
        intent.putExtra("EXTRA_REQUEST_ID", requestId);
        // Only the Bundle travels with the intent; type and deviceInfo stay on this object.
        intent.putExtra("EXTRA_ACTION_BUILDER", extras);
        context.startService(intent);
    }

    public LoginRequest setEmail(String email) {
        extras.putString("email", email);
        return this;
    }

    public LoginRequest setPassword(String password) {
        extras.putString("password", password);
        return this;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getLinkEmail() {
        return extras.getString("linkEmail");
    }

    public String getToken() {
        return extras.getString("token");
    }

    public boolean isSameUser() {
        return extras.getBoolean("sameUser");
    }

    public ClientInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * The installation the log-in comes from.
     */
    public static class ClientInfo {
        public String installId;

        public void setInstallId(String installId) {
            this.installId = installId;
        }
    }

    public static class Builder {
        /**
         * Every builder call changes this one request, and build returns the same instance, so
         * calls made after build still change it.
         */
        public final LoginRequest request = new LoginRequest();

        public Builder accountType(LoginType type) {
            request.type = type;
            return this;
        }

        public Builder linkEmail(String email) {
            request.extras.putString("linkEmail", email);
            return this;
        }

        public Builder email(String email) {
            request.setEmail(email);
            return this;
        }

        public Builder password(String password) {
            request.setPassword(password);
            return this;
        }

        public Builder sameUser(boolean sameUser) {
            request.extras.putBoolean("sameUser", sameUser);
            return this;
        }

        public Builder token(String token) {
            request.extras.putString("token", token);
            return this;
        }

        public LoginRequest build() {
            return request;
        }
    }
}
