/*
 * Share-action enum with one constant whose id is its protocol version number and whose label is a
 * fixed camera-effect request action string.
 */
package unnamed;

/**
 * A list of share actions.
 */
public enum PlatformShareAction implements Identifiable {
    SHARE_CAMERA_EFFECT(20170417);

    public int protocolVersion;

    private PlatformShareAction(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    @Override
    public int getId() {
        return protocolVersion;
    }

    @Override
    public String getLabel() {
        return "com.facebook.platform.action.request." + "CAMERA_EFFECT";
    }

}
