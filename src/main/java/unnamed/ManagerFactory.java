/*
 * Gives static access to the shared avatar, Flickr and cloud repository instances through each
 * class's getInstance.
 */
package unnamed;

public class ManagerFactory {

    public static AvatarRepository getAvatarRepository() {
        return AvatarRepository.getInstance();
    }

    public static FlickrClient getFlickrClient() {
        return FlickrClient.getInstance();
    }

    public static CloudRepository getCloudRepository() {
        return CloudRepository.getInstance();
    }
}
