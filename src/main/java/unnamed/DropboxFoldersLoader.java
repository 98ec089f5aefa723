/*
 * loadInBackground lists the given path page by page and then lists every folder entry again, to
 * count the folders and files directly inside it. The results come back as DisplayOption rows
 * inside a FolderListResult. listFolder builds on post, which sends one authorized JSON request
 * and parses the JSON reply. A 401 in post becomes AuthorizationException, and loadInBackground
 * catches it before its general IOException handler.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the folders inside one Dropbox folder with the linked account's token, each with the
 * number of folders and files it holds, through the Dropbox files API. Without a token, or when
 * Dropbox refuses it, the result asks for authorization; other failures give FAILED. The API's
 * base address is Dropbox's own unless the "dropboxApi" setting in the "install" preferences
 * points it elsewhere.
 */
public class DropboxFoldersLoader extends AsyncLoader<FolderListResult> {
    /**
     * This is appended to the base address; later pages use the same address with "/continue"
     * added.
     */
    public static final String LIST_FOLDER_PATH = "/2/files/list_folder";

    public final String path;

    public DropboxFoldersLoader(Context context, String path) {
        super(context);
        this.path = path;
    }

    public static class AuthorizationException extends IOException {
    }

    @Override
    public FolderListResult loadInBackground(FolderListResult previous, int reasons) {
        String token = DropboxAuthManager.getInstance().getAccessToken();
        if (token == null) {
            // Without a token, no request is made.
            return new FolderListResult(FolderListResult.Status.AUTHORIZATION_REQUIRED, Collections.emptyList());
        }
        try {
            List<DisplayOption> folders = new ArrayList<>();
            // Entries with another tag, or with none, are skipped, so files never become rows.
            for (JSONObject entry : listFolder(token, apiPath(path))) {
                if (!"folder".equals(entry.optString(".tag"))) {
                    continue;
                }
                String folderPath = entry.getString("path_display");
                int folderCount = 0;
                int fileCount = 0;
                // This costs one more listing for each folder. For example, a folder holding 3
                // folders and 4 files gets counts 3 and 4; deeper levels are not counted.
                for (JSONObject child : listFolder(token, folderPath)) {
                    if ("folder".equals(child.optString(".tag"))) {
                        folderCount++;
                    } else if ("file".equals(child.optString(".tag"))) {
                        fileCount++;
                    }
                }
                // Each row is built from the entry's name, its display path and the two counts.
                folders.add(new DisplayOption(entry.getString("name"), folderPath, folderCount, fileCount));
            }
            return new FolderListResult(FolderListResult.Status.LOADED, folders);
        } catch (AuthorizationException e) {
            return new FolderListResult(FolderListResult.Status.AUTHORIZATION_REQUIRED, Collections.emptyList());
        } catch (IOException | JSONException e) {
            // The log names the requested path even when the failing listing was one of its
            // subfolders.
            AppLog.warn("DropboxFoldersLoader", "listing %s failed: %s", path, e.getMessage());
            return new FolderListResult(FolderListResult.Status.FAILED, Collections.emptyList());
        }
    }

    /**
     * The API names the root folder with an empty path.
     */
    public static String apiPath(String path) {
        // A null path is treated like the root.
        return path == null || FilePathUtil.isRootPath(path) ? "" : path;
    }

    /**
     * Every entry of the folder, following the cursor through all pages.
     */
    public final List<JSONObject> listFolder(String token, String folderPath) throws IOException, JSONException {
        List<JSONObject> entries = new ArrayList<>();
        // The base address is read on every listFolder call, so a changed setting applies to the
        // next listing.
        String url = getContext().getSharedPreferences("install", Context.MODE_PRIVATE)
                .getString("dropboxApi", "https://api.dropboxapi.com") + LIST_FOLDER_PATH;
        JSONObject page = post(token, url, new JSONObject().put("path", folderPath));
        while (true) {
            JSONArray array = page.getJSONArray("entries");
            for (int i = 0; i < array.length(); i++) {
                entries.add(array.getJSONObject(i));
            }
            // A missing has_more counts as false and ends the loop.
            if (!page.optBoolean("has_more")) {
                return entries;
            }
            // Each further page is requested with the previous page's cursor, and entries are
            // collected in page order.
            page = post(token, url + "/continue", new JSONObject().put("cursor", page.getString("cursor")));
        }
    }

    public final JSONObject post(String token, String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "Bearer " + token);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body is written and the stream closed before getResponseCode sends the request
            // and reads the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Only 401 means the token was refused; any other status that is not 200, such as 500,
            // is a plain IOException and ends as FAILED.
            if (status == 401) {
                throw new AuthorizationException();
            }
            if (status != 200) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole reply is buffered 8192 bytes at a time and then decoded as UTF-8; a
                // reply that is not a JSON object throws JSONException.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                return new JSONObject(buffer.toString("UTF-8"));
            }
        } finally {
            // The connection is disconnected on every exit, including thrown ones.
            connection.disconnect();
        }
    }
}
