package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Sends the segments of a segmented upload: each segment is a PUT of the file's bytes to
 * /uploadsegment, with the upload id and the segment's offset in headers, as the device backup
 * sends its segments too.
 */
public final class UploadClient {

    public final SyncContext context;

    public UploadClient(SyncContext context) {
        this.context = context;
    }

    /**
     * The answer has status 0 and the cause in error when no answer came. The request argument
     * stands where RemoteApi's calls take their params; a segment carries none.
     */
    public JsonApiResponse<Void> putSegment(String uploadId, File file, long offset, long length, Object request) {
        HttpRequest segment = context.newRequest("/uploadsegment")
                .header("x-brirotix-upload-id", uploadId)
                .header("x-brirotix-upload-offset", String.valueOf(offset))
                .put(new FileSegmentBody(file, offset, length))
                .build();
        try {
            HttpResponse response = context.execute(segment);
            response.close();
            return new JsonApiResponse<>(response, null, null);
        } catch (IOException e) {
            return new JsonApiResponse<>((HttpResponse) null, null, e.toString());
        }
    }
}
