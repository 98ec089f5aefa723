package unnamed;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Flickr SDK's photosets interface (no registry serves that SDK): lists and deletes
 * a user's albums through Flickr's REST API below the credentials' base address, signed with the
 * access token that AuthTokenStore holds for the calling thread.
 */
public final class FlickrPhotosetsInterface {
    public final SessionCredentials credentials;

    public FlickrPhotosetsInterface(SessionCredentials credentials) {
        this.credentials = credentials;
    }

    /**
     * The user's photo sets, each with its primary photo's medium size URL as its cover.
     */
    public ItemHolder getList(String userId) throws JSONException, AuthException, IOException {
        JSONObject answer = call("GET", "flickr.photosets.getList", "user_id", userId, "primary_photo_extras", "url_m");
        ItemHolder holder = new ItemHolder();
        holder.setItems(Arrays.asList(new Gson().fromJson(
                answer.getJSONObject("photosets").getJSONArray("photoset").toString(), FlickrAlbumData[].class)));
        return holder;
    }

    public void delete(String photosetId) throws JSONException, AuthException, IOException {
        call("POST", "flickr.photosets.delete", "photoset_id", photosetId);
    }

    /**
     * Calls an API method with its parameters (name, value, ...) and gives Flickr's JSON answer; a
     * failed call ("stat": "fail") throws with Flickr's message.
     */
    private JSONObject call(String httpMethod, String method, String... parameters) throws JSONException, AuthException, IOException {
        Uri.Builder uri = FlickrOAuthInterface.signed(credentials, "/services/rest/", AuthTokenStore.getInstance().token.getToken())
                .appendQueryParameter("method", method)
                .appendQueryParameter("format", "json")
                .appendQueryParameter("nojsoncallback", "1");
        for (int i = 0; i < parameters.length; i += 2) {
            uri.appendQueryParameter(parameters[i], parameters[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            connection.setRequestMethod(httpMethod);
            int status = connection.getResponseCode();
            AuthException.check(status);
            if (status != 200) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                JSONObject answer = new JSONObject(StreamTextUtils.readStream(in));
                if (!"ok".equals(answer.optString("stat"))) {
                    throw new IOException("Flickr: " + answer.optString("message"));
                }
                return answer;
            }
        } finally {
            connection.disconnect();
        }
    }
}
