/*
 * Each factory builds a new FragmentRoute to one fixed fragment class, with no arguments.
 */
package unnamed;

public class Screens {

    public static FragmentRoute securityQuestionScreen() {
        return new FragmentRoute(TabletHomeFragment.class);
    }

    public static FragmentRoute resetPasswordScreen() {
        return new FragmentRoute(PhotoStacksFragment.class);
    }

    public static FragmentRoute recoveryScreen() {
        return new FragmentRoute(VideoStacksFragment.class);
    }
}
