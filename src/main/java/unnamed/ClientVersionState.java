package unnamed;

public class ClientVersionState implements Parcelable2 {

	/**
	 * This class has no setter, and the field is false unless set elsewhere.
	 */
	private boolean isClientOutDated;

	public boolean isClientOutDated() {
		return isClientOutDated;
	}
}
