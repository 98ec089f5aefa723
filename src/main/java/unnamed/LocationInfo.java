package unnamed;

/**
 * Where a photo or video was taken, as an address line found for its coordinates; the address is
 * null when none was found.
 */
public final class LocationInfo {
    public final String address;

    public LocationInfo(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
