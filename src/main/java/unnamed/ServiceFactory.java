package unnamed;

public class ServiceFactory {

	/**
	 * Returns the shared PlaybackController singleton; createSecondary builds a new presenter on
	 * each call.
	 */
	public static PlaybackController createPrimary() {
		return PlaybackControllerImpl.getInstance();
	}

	public static AvatarEditContract createSecondary() {
		return new AvatarEditPresenter();
	}

}
