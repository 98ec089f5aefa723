/*
 * Maps a numeric type code to an image worker, giving each the same component and request: 1
 * builds a LocalImageLoader, 2 an ExifThumbnailLoader, and 3 a CacheImageWorker.
 */
package unnamed;

public class ApiRequestFactory {
    public static ImageWorker create(int type,
                                            AppComponent component,
                                            ImageSourceRequest request)
    {
        switch (type) {
            case 1:
                return new LocalImageLoader(component, request);
            case 2:
                return new ExifThumbnailLoader(component, request);
            case 3:
                return new CacheImageWorker(component, request);
        }

        // Any other code, including 0 or a negative one, ends here, and the message carries both
        // the type and the request.
        throw new IllegalArgumentException("type=" + type + " request=" + request);
    }
}
