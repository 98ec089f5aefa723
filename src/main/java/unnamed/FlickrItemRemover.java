package unnamed;

import java.util.List;

/**
 * Acts on Flickr items of the signed-in account, named by their ids, with its access token.
 */
public interface FlickrItemRemover {
    void removeItems(FlickrAccessTokenData tokenData, List<String> ids);
}
