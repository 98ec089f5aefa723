package unnamed;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

/**
 * A fragment without a view that logs the user in to Facebook with the permissions the photo
 * import needs, and tells its activity, an AuthListener, once a token is granted. Build it with
 * AuthFragmentFactory.
 */
public class AuthFragment extends Fragment {

    public static final List<String> REQUIRED_PERMISSIONS = Arrays.asList("public_profile", "user_photos");

    public interface AuthListener {
        void onAuthenticated(AuthFragment fragment);
    }

    public CallbackManager callbackManager;

    public final FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            if (getActivity() instanceof AuthListener) {
                ((AuthListener) getActivity()).onAuthenticated(AuthFragment.this);
            }
        }

        @Override
        public void onCancel() {
            finishIf(AuthFragmentFactory.ARG_FINISH_ON_CANCEL);
        }

        @Override
        public void onError(FacebookException error) {
            AppLog.warn("AuthFragment", "facebook login failed", error);
            finishIf(AuthFragmentFactory.ARG_FINISH_ON_ERROR);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        // A recreated fragment waits for the result of the login it already started.
        if (savedInstanceState == null) {
            LoginManager.getInstance().logInWithReadPermissions(this, REQUIRED_PERMISSIONS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        LoginManager.getInstance().unregisterCallback(callbackManager);
        super.onDestroy();
    }

    /**
     * Without a login there is nothing to import: the activity closes when the option is set.
     */
    public final void finishIf(String option) {
        Bundle args = getArguments();
        if (args != null && args.getBoolean(option) && getActivity() != null) {
            getActivity().finish();
        }
    }
}
