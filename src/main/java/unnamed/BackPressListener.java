package unnamed;

/**
 * A screen that handles the back button itself; true when it did.
 */
public interface BackPressListener {
	boolean onBackPressed();
}
