package unnamed;

import java.io.File;

/**
 * This interface represents upload logic to "upload" file part to server.
 */
public interface ChunkUploader {

    /**
     * Uploads a chunk of data and returns with server response.
     *
     * @return parsed server response
     */
    ApiResponse uploadChunk(String uploadSession, File chunkFile, long sizeOffset, long chunkSize, Object additionalData);
}
