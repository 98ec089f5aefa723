package unnamed;

/**
 * Every call returns an HttpResponse2. Calls typed Void carry no response body, and the others are
 * typed by their class argument.
 */
public interface RemoteApi {
   HttpResponse2<Void> post(String path, String resource, Object envelope);

   <T> HttpResponse2<T> getCached(String path, Class<T> responseClass, boolean refresh);

   HttpResponse2<Void> put(String resource, Object request);

   <T> HttpResponse2<T> fetch(String path, Class<T> responseClass, Object envelope);

   HttpResponse2<Void> update(String resource, String method, Object request);

   HttpResponse2<Void> dispatch(TokenHolder tokenHolder, Object frame);

   <T> HttpResponse2<T> query(String path, String resource, Class<T> responseClass, Object envelope);

   <T> HttpResponse2<T> load(String path, String method, Class<T> resultClass, Object envelope);

   <T> HttpResponse2<T> read(String path, Class<T> responseClass, Object envelope);

   <T> HttpResponse2<T> request(TokenHolder tokenHolder, Class<T> dataClass, Object body);
}
