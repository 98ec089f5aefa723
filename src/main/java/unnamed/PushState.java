package unnamed;

/**
 * Whether the device still has to register for push: set when fetching the push token fails, and
 * cleared once a token has been registered.
 */
public class PushState {

	public volatile boolean registrationNeeded;

	public boolean isRegistrationNeeded() {
		return registrationNeeded;
	}

	public void setRegistrationNeeded(boolean registrationNeeded) {
		this.registrationNeeded = registrationNeeded;
	}
}
