package unnamed;

/**
 * The server's "clientVersion" answer: the latest released version of the app and what is new
 * in it.
 */
public class ClientVersionInfo implements JsonConvertible {

    public String latestVersion;
    public String whatsNewText;

    /**
     * Null when the server named no version.
     */
    public UpgradeWindow getLatestVersion() {
        return latestVersion != null ? UpgradeWindow.parse(latestVersion) : null;
    }

    public String getWhatsNewText() {
        return whatsNewText;
    }
}
