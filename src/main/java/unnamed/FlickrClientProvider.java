package unnamed;

import android.content.Context;

import com.brirotix.R;

/**
 * Holds a single SessionCredentials built from the API key and shared secret string resources, with
 * Flickr's own address unless the "flickrApi" setting in the "install" preferences names another.
 * It needs the app context from ContextHolder at first use.
 */
public class FlickrClientProvider {
  public final SessionCredentials flickrApi;

  public static SessionCredentials getInstance() {
    return FlickrClientProvider.SingletonHolder.INSTANCE.getFlickrApi();
  }

  /**
   * The nested holder delays construction until getInstance is first called.
   */
  public static class SingletonHolder {
    public static final FlickrClientProvider INSTANCE = new FlickrClientProvider();
  }

  public final SessionCredentials getFlickrApi() {
    return this.flickrApi;
  }

  public FlickrClientProvider() {
    Context context = ContextHolder.getAppContext();
    String key = context.getString(R.string.flickr_api_key);
    String sharedSecret = context.getString(R.string.flickr_shared_secret);
    String baseUrl = context.getSharedPreferences("install", Context.MODE_PRIVATE)
        .getString("flickrApi", "https://www.flickr.com");
    this.flickrApi = new SessionCredentials(key, sharedSecret, baseUrl);
  }
}
