package unnamed;

import java.util.List;

/**
 * Removes Flickr albums (photosets) of the signed-in account by their ids, with its access token,
 * off the main thread; a failure is logged.
 */
public final class FlickrComponent implements FlickrItemRemover {

    @Override
    public void removeItems(FlickrAccessTokenData tokenData, List<String> ids) {
        FlickrPhotosetsInterface photosets = FlickrComponentFactory.getSessionCredentials().getPhotosetsInterface();
        Single.fromCallable(() -> {
                    AuthTokenStore.getInstance().setToken(tokenData.getOAuthToken());
                    for (String id : ids) {
                        photosets.delete(id);
                    }
                    return ids.size();
                })
                .subscribeOn(IoScheduler.io())
                .subscribe(count -> { }, error -> AppLog.warn("FlickrComponent", "removing albums failed", error));
    }
}
