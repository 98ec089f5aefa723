/*
 * Static helpers that wrap API output in ApiResult. Status codes map through ResultCode.fromCode,
 * and bodies are parsed into image URLs or track records.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public class ResponseFactory {
    public static ApiResult<byte[]> ofBytes(JsonSource json) throws IOException {
        // Always reports OK; an IOException from getBytes reaches the caller.
        return new ApiResult(ResultCode.OK, json.getBytes());
    }

    public static ApiResult<byte[]> ofErrorCode(int code) {
        // Carries only the mapped code and no body.
        return new ApiResult(ResultCode.fromCode(code), null);
    }

    public static ApiResult<List<TokenHolder>> ofFileList(JsonApiResponse<ImageSet> response, TokenHolder auth) {
        return new ApiResult(ResultCode.fromCode(response.getStatusCode()), ImageSet.getImageUrls(response.body, auth));
    }

    public static ApiResult<List<TrackRecord>> ofItemList(JsonApiResponse<TrackRecordList> response) {
        return new ApiResult(ResultCode.fromCode(response.getStatusCode()), TrackRecordList.parse(response.body));
    }
}
