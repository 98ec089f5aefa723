/*
 * Fetches the user's album list from the Graph API on the loader's background thread and wraps it
 * as a selection state whose items are the albums.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the signed-in Facebook user's photo albums for {@link FacebookAlbumListFragment}.
 */
public class FacebookAlbumsLoader extends AsyncLoader<MediaSelectionState> {

    /**
     * The Graph API returns only the fields named here, so AlbumInfo gets each album's id, name
     * and count and, nested under cover_photo, that photo's id and source.
     */
    public static final String ALBUM_FIELDS = "id,name,count,cover_photo{id,source}";

    public FacebookAlbumsLoader(Context context) {
        super(context);
    }

    /**
     * Signed out of Facebook, or when the request fails, the state is disabled and holds no albums.
     */
    @Override
    public MediaSelectionState loadInBackground(MediaSelectionState previous, int reasons) {
        MediaSelectionState state = new MediaSelectionState();
        state.items = new ArrayList<>();
        // The token is read only once the SDK is initialized; otherwise the user counts as signed
        // out.
        AccessToken token = FacebookSdk.isInitialized() ? AccessToken.getCurrentAccessToken() : null;
        if (token == null || token.isExpired()) {
            state.enabled = false;
            return state;
        }
        GraphRequest request = GraphRequest.newGraphPathRequest(token, "me/albums", null);
        Bundle parameters = new Bundle();
        parameters.putString("fields", ALBUM_FIELDS);
        request.setParameters(parameters);
        // Blocks until the server answers, which is why this runs in loadInBackground.
        GraphResponse response = request.executeAndWait();
        JSONObject body = response.getJSONObject();
        if (response.getError() != null || body == null) {
            AppLog.warn("FacebookAlbumsLoader", "albums not loaded: %s", response.getError());
            state.enabled = false;
            return state;
        }
        // A body without a data array gives an empty list while the state stays enabled.
        JSONArray albums = body.optJSONArray("data");
        try {
            for (int i = 0; albums != null && i < albums.length(); i++) {
                state.items.add(JsonUtils.fromJson(albums.getJSONObject(i).toString(), AlbumInfo.class));
            }
        } catch (JSONException e) {
            AppLog.warn("FacebookAlbumsLoader", "albums not read: %s", e);
            // Albums parsed before the bad entry stay in the list, although the state is now
            // disabled.
            state.enabled = false;
        }
        return state;
    }
}
