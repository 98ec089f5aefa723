/*
 * Exposes read and write access to an upload id and an integration status, plus reset.
 */
package unnamed;

public interface UploadTracker {
    LicenseIntegration.IntegrationInfo getStatus();
    void setStatus(LicenseIntegration.IntegrationInfo status);

    void setUploadId(long uploadId);
    long getUploadId();
    void reset();
}
