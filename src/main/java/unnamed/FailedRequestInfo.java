package unnamed;

/**
 * Immutable pair of a failed image request and its failure type code. toString keeps the
 * "ICFailedInfo" label.
 */
public class FailedRequestInfo {

    public final ImageRequest2 request;
    public final int failedType;

    public FailedRequestInfo(ImageRequest2 request, int failedType) {
        this.request = request;
        this.failedType = failedType;
    }

    public int getFailedType() {
        return failedType;
    }

    public ImageRequest2 getRequest() {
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
