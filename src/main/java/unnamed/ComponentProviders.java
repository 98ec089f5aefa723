/*
 * Static accessors that return the shared instance of each of five repositories by delegating to
 * their getInstance methods.
 */
package unnamed;

public class ComponentProviders {

    public static MediaRepository getMediaRepository() {
        return MediaRepository.getInstance();
    }

    public static CacheRepository getCacheRepository() {
        return CacheRepository.getInstance();
    }

    public static SyncRepository getSyncRepository() {
        return SyncRepository.getInstance();
    }

    public static CollectionRepository getCollectionRepository() {
        return CollectionRepository.getInstance();
    }

    public static DeviceRepository getDeviceRepository() {
        return DeviceRepository.getInstance();
    }
}
