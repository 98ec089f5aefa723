package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Carries login credentials in a Bundle; start sends that Bundle to ActionService under
 * ACTION_LOGIN.
 */
public class LoginRequest {
    public final Bundle extras;

    public LoginRequest() {
        this(null);
    }

    /**
     * A null Bundle becomes an empty one, so the getters return null instead of failing.
     */
    public LoginRequest(Bundle extras) {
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

    /**
     * requestId travels with the intent so the result can be matched to this call.
     */
    public void start(Context context, String requestId) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_LOGIN");
        intent.putExtra("EXTRA_REQUEST_ID", requestId);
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
}
