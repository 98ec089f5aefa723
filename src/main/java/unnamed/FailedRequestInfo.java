/*
 * Immutable pair of an image source request and an integer failure type, with getters and a
 * toString that prints both fields.
 */
package unnamed;

public class FailedRequestInfo {

    public final ImageSourceRequest request;
    public final int failedType;

    public FailedRequestInfo(ImageSourceRequest request, int failedType) {
        this.request = request;
        this.failedType = failedType;
    }

    public int getFailedType() {
        return failedType;
    }

    public ImageSourceRequest getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return "ICFailedInfo{" +
                "request='" + request + '\'' +
                ", failedType=" + failedType +
                '}';
    }
}
