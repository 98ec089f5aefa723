package unnamed;

/**
 * Builds an AuthFragment: option 1 closes the activity when the user cancels the login, option 2
 * when the login fails.
 */
public class AuthFragmentFactory extends FragmentBuilder<AuthFragmentFactory, AuthFragment> {

    public static final String ARG_FINISH_ON_CANCEL = "finishOnCancel";
    public static final String ARG_FINISH_ON_ERROR = "finishOnError";

    public static AuthFragmentFactory create() {
        return new AuthFragmentFactory();
    }

    public AuthFragmentFactory setOption1(boolean finishOnCancel) {
        args.putBoolean(ARG_FINISH_ON_CANCEL, finishOnCancel);
        return this;
    }

    public AuthFragmentFactory setOption2(boolean finishOnError) {
        args.putBoolean(ARG_FINISH_ON_ERROR, finishOnError);
        return this;
    }

    @Override
    public AuthFragment build() {
        AuthFragment fragment = new AuthFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
