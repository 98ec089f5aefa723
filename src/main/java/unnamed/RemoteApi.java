package unnamed;

/**
 * Every call returns an JsonApiResponse. Calls typed Void carry no response body, and the others are
 * typed by their class argument.
 */
public interface RemoteApi {
   JsonApiResponse<Void> post(String path, String resource, Object envelope);

   <T> JsonApiResponse<T> getCached(String path, Class<T> responseClass, boolean refresh);

   JsonApiResponse<Void> put(String resource, Object request);

   <T> JsonApiResponse<T> fetch(String path, Class<T> responseClass, Object envelope);

   JsonApiResponse<Void> update(String resource, String method, Object request);

   JsonApiResponse<Void> dispatch(TokenHolder tokenHolder, Object frame);

   <T> JsonApiResponse<T> query(String path, String resource, Class<T> responseClass, Object envelope);

   <T> JsonApiResponse<T> load(String path, String method, Class<T> resultClass, Object envelope);

   <T> JsonApiResponse<T> read(String path, Class<T> responseClass, Object envelope);

   <T> JsonApiResponse<T> request(TokenHolder tokenHolder, Class<T> dataClass, Object body);
}
