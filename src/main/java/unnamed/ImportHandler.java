package unnamed;

import android.content.Context;

import com.brirotix.R;
import com.brirotix.essence.ExternalImportDb;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Handles the events of imports from external services.
 */
public abstract class ImportHandler extends ListenerRegistry {
    /**
     * value is the contentType string sent in import requests; the Facebook request writes the
     * same two strings as literals.
     */
    public enum MediaType {
        PHOTO("PHOTO_COLLECTION"),
        VIDEO("VIDEO")
        ;
        public final String value;
        MediaType(String v) {
            this.value = v;
        }
        public String getValue() {
            return value;
        }
    }
    @Override
    public void onState(ValueSink serializer) {
        // The import progress records are the state handed to the serializer.
        progressRecords.apply(serializer);
    }
    /** Import progress records. */
    public final KeyedItemList<Long, ImportJob> progressRecords = new KeyedCollection<>();
    /** Provides the Facebook access token. */
    public final AuthProvider facebookAuth = new FacebookAuth();
    /** The application context. */
    public Context context;
    /** The database manager. */
    public DatabaseManager importDatabase;
    /** The event bus instance. */
    public EventOwner eventBus;
    @Override
    public void notifyEvent(AppAction event, Object o) {
        switch (event) {
        case ImportFromFacebook: {
            // Expects an Object[] of {Set<AlbumInfo> albums, Set<Long> video ids}; any other shape
            // fails with ClassCastException.
            Object[] os = (Object[])o;
            requestFacebookImport((Set<AlbumInfo>)os[0], (Set<Long>)os[1]);
            break;
        }
        case ImportFromFacebookSuccess: {
            // Kept apart from onImportFinished because the job is seeded with the photo and video
            // counts carried by the request.
            onFacebookSuccess((ServerTimedResult)o);
            invalidate();
            markMutated();
            new NotificationBuilder().success()
                .title(R.string.import_from_third_party, "Facebook").show();
            break;
        }
        case RequestProgress: {
            requestProgress((Long)o);
            break;
        }
        case RequestProgressSuccess: {
            onProgressResponse((ServerTimedResult)o);
            invalidate();
            markMutated();
            break;
        }
        case ImportFromFacebookFailed:
        // Both failure kinds send the same event and notification; only the error code in the
        // reason differs.
        case ImportFromFacebookPermissionError: {
            int code = ((ServerTimedResult)o).code;
            MediaActionEvents.importFailed().forSource(ImportAction.facebook())
                .withReason(PlaybackContext.fromCode(code))
                .send();
            new NotificationBuilder().error().setText(context.getString(R.string.import_from_third_party_error, "Facebook")).show();
            break;
        }
        case IMPORT_DIRS_FROM_DROPBOX: {
            // Two collections: paths imported with their subfolders, then paths without.
            Collection<String>[] colls = (Collection<String>[])o;
            requestDropboxImport(colls[0], colls[1]);
            break;
        }
        case IMPORT_FROM_DROPBOX_SUCCESS: {
            onDropboxSuccess((ServerTimedResult)o);
            break;
        }
        case IMPORT_FROM_DROPBOX_FAILED:
        case IMPORT_FROM_DROPBOX_PERMISSION_ERROR: {
            int code = ((ServerTimedResult)o).code;
            showImportError(code, ImportAction.dropbox(), ImportJob.Service.DROPBOX);
            break;
        }
        case IMPORT_FROM_GOOGLE_PHOTOS: {
            Object[] os = (Object[]) o;
            // Expects {Integer item count, String request body}; Flickr below uses the same shape.
            requestGooglePhotosImport((Integer) os[0], (String) os[1]);
            break;
        }
        case IMPORT_FROM_GOOGLE_PHOTOS_SUCCESS: {
            onGooglePhotosSuccess((ServerTimedResult) o);
            break;
        }
        case IMPORT_FROM_GOOGLE_PHOTOS_FAILED:
        case IMPORT_FROM_GOOGLE_PHOTOS_PERMISSION_ERROR: {
            int code = ((ServerTimedResult)o).code;
            showImportError(code, ImportAction.googlePhotos(), ImportJob.Service.GOOGLE_PHOTOS);
            break;
        }
        case IMPORT_FROM_FLICKR: {
            Object[] os = (Object[]) o;
            requestFlickrImport((Integer) os[0], (String) os[1]);
            break;
        }
        case IMPORT_FROM_FLICKR_SUCCESS: {
            onFlickrSuccess((ServerTimedResult) o);
            break;
        }
        case IMPORT_FROM_FLICKR_FAILED:
        case IMPORT_FROM_FLICKR_PERMISSION_ERROR: {
            int code = ((ServerTimedResult)o).code;
            showImportError(code, ImportAction.flickr(), ImportJob.Service.FLICKR);
            break;
        }
        default:
        }
    }
    /**
     * Build a JSON object collecting ids as items.
     * @param name the content type
     * @param collection the source collection
     * @return the json
     * @throws JSONException in case of a failure in building the json
     */
    public final <T> JSONObject buildIdsJson(String name, Collection<T> collection)
            throws JSONException {
        JSONArray ids = new JSONArray();
        // Ids are sent as strings whatever their type; an empty collection gives an empty "ids"
        // array.
        for (T id : collection) {
            ids.put(String.valueOf(id));
        }
        return new JSONObject()
        .put("contentType", name)
                .put("ids", ids);
    }
    /**
     * Build a JSON object collecting folder selections.
     * @param name the content type
     * @param collection the source collection
     * @param recursive include the subfolders?
     * @return the json
     * @throws JSONException in case of a failure in building the json
     */
    public final <T> JSONObject buildSubfoldersJson(String name, Collection<T> collection, boolean recursive)
            throws JSONException {
        // includeSubfolders is the string "true" or "false", not a JSON boolean.
        return buildIdsJson(name, collection)
                .put("includeSubfolders", recursive ? "true" : "false");
    }
    /**
     * Build the token payload for the server.
     * @param token the oauth token
     * @param service the external service
     * @return the JSON payload
     */
    public final JSONObject buildTokenPayload(String token, ImportJob.Service service) {
        JSONObject jo = new JSONObject();
        JSONObject tokenObject = new JSONObject();
        // A JSONException is ignored and the object built so far is returned.
        try {
            tokenObject.put("accessToken", token);
            jo.put("accessKeys", tokenObject);
            jo.put("externalService", service.getExternalService());
        } catch (JSONException ex) {
        }
        return jo;
    }
    /**
     * Post a dropbox import request.
     * @param dropboxPaths the dropbox paths
     * @param lightBoxPaths the lightbox paths
     */
    public final void requestDropboxImport(Collection<String> dropboxPaths, Collection<String> lightBoxPaths) {
        // The start event goes out before the payload is built, so a build failure sends a failure
        // event for the same import.
        MediaActionEvents.startImport()
                .forSource(ImportAction.dropbox())
                .send();
        // prepare the request payload
        JSONObject jo = buildTokenPayload(DropboxAuthManager.getInstance().getAccessToken(), 
                ImportJob.Service.DROPBOX);
        JSONArray jsonContent = new JSONArray();
        try {
            // add the paths including their subfolders if non empty
            if (!dropboxPaths.isEmpty()) {
                // Empty collections are skipped; with both empty, an empty contents array is still
                // posted.
                jsonContent.put(buildSubfoldersJson(MediaType.PHOTO.getValue(), dropboxPaths, true));
            }
            // and the paths without their subfolders if non empty
            if (!lightBoxPaths.isEmpty()) {
                jsonContent.put(buildSubfoldersJson(MediaType.PHOTO.getValue(), lightBoxPaths, false));
            }
            // put the entire content into the root
            jo.put("contents", jsonContent);
        } catch (JSONException ex) {
            MediaActionEvents.importFailed().forSource(ImportAction.dropbox())
                .withReason(PlaybackContext.defaultError())
                .send();
            // After the failure event, the error escapes unchecked and no request is posted.
            throw new RuntimeException(ex);
        }
        // post the request
        int sum = dropboxPaths.size() + lightBoxPaths.size();
        // The value is the number of selected paths, not of files. 200 maps to success, 400 to the
        // permission error, any other failure to the failed action.
        Request request = new Request()
        .addHandler(200, ImportRequestHolder.class, AppAction.IMPORT_FROM_DROPBOX_SUCCESS)
        .addHandler(400, Void.class, AppAction.IMPORT_FROM_DROPBOX_PERMISSION_ERROR)
        .setMisc(new int[] { sum })
        .setListener(AppAction.IMPORT_FROM_DROPBOX_FAILED);
        request.postJson(jo.toString());
        ((ApiClient) ApiProvider.getApi()).onResult("/import", request);
    }
    /**
     * Post a Facebook import request.
     * @param photoIds the photo ids
     * @param videoIds the video ids
     */
    public final void requestFacebookImport(Set<AlbumInfo> photoIds, Set<Long> videoIds) {
        MediaActionEvents.startImport().forSource(ImportAction.facebook()).send();
        // construct the payload JSON
        JSONObject jo = buildTokenPayload(facebookAuth.getToken(), ImportJob.Service.FACEBOOK);
        try {
            JSONArray jsonContents = new JSONArray();
            // A null set leaves that content type out of the request.
            if (photoIds != null) {
                // Album ids are collected into a set, so duplicates are sent once.
                Set<String> asStrings = new HashSet<>();
                for (AlbumInfo albumInfo : photoIds) {
                    asStrings.add(String.valueOf(albumInfo.id));
                }
                jsonContents.put(buildIdsJson("PHOTO_COLLECTION", asStrings));
            }
            if (videoIds != null) {
                jsonContents.put(buildIdsJson("VIDEO", videoIds));
            }
            
            jo.put("contents", jsonContents);
        } catch (JSONException ex) {
            MediaActionEvents.importFailed().forSource(ImportAction.facebook())
            .withReason(PlaybackContext.defaultError())
            .send();
            throw new RuntimeException(ex);
        }
        // post the request
        int photos = 0;
        if (photoIds != null) {
            for (AlbumInfo a : photoIds) {
                photos += a.count;
            }
        }
        RequestCallback request = ApiProvider.getApi();
        // The value {photos, videos} comes back as the event tag on success; onFacebookSuccess
        // reads it in that order.
        Request b = new Request()
        .addHandler(200, ImportRequestHolder.class, AppAction.ImportFromFacebookSuccess)
        .addHandler(400, Void.class, AppAction.ImportFromFacebookPermissionError)
        .setMisc(new int[] { photos, videoIds != null ? videoIds.size() : 0 })
        .setListener(AppAction.ImportFromFacebookFailed);
        b.postJson(jo.toString());
        request.onResult("/import", b);
    }
    /**
     * Post a Flickr import request.
     * @param itemCount the number of items to import
     * @param body the request body
     */
    public final void requestFlickrImport(int itemCount, String body) {
        postImportRequest(itemCount, body, ImportAction.flickr(),
                AppAction.IMPORT_FROM_FLICKR_SUCCESS,
                AppAction.IMPORT_FROM_FLICKR_PERMISSION_ERROR,
                AppAction.IMPORT_FROM_FLICKR_FAILED);
    }

    /**
     * Post a Google Photos import request.
     * @param itemCount the number of items to import
     * @param body the request body
     */
    public final void requestGooglePhotosImport(int itemCount, String body) {
        postImportRequest(itemCount, body, ImportAction.googlePhotos(),
                AppAction.IMPORT_FROM_GOOGLE_PHOTOS_SUCCESS,
                AppAction.IMPORT_FROM_GOOGLE_PHOTOS_PERMISSION_ERROR,
                AppAction.IMPORT_FROM_GOOGLE_PHOTOS_FAILED);
    }

    /**
     * Post an import request.
     * @param itemCount the number of items to import
     * @param body the request body
     * @param source the import source reported in the events
     * @param success the action posted on success
     * @param permission the action posted on a permission error
     * @param failed the action posted on failure
     */
    public final void postImportRequest(int itemCount, String body,
            ImportAction source,
            AppAction success,
            AppAction permission,
            AppAction failed) {
        MediaActionEvents.startImport().forSource(source).send();

        // The item count rides along as the request value; the body is posted unchanged.
        Request request = new Request()
        .addHandler(200, ImportRequestHolder.class, success)
        .addHandler(400, Void.class, permission)
        .setMisc(new int[] { itemCount })
        .setListener(failed);
        request.postJson(body);

        ((ApiClient) ApiProvider.getApi()).onResult("/import", request);
    }
    /**
     * Reports the failure with the server error code and shows an error naming the service.
     */
    public final void showImportError(int code, ImportAction source, ImportJob.Service service) {
        MediaActionEvents.importFailed().forSource(source)
                .withReason(PlaybackContext.fromCode(code))
                .send();
        new NotificationBuilder().error()
                .setText(context.getString(R.string.import_from_third_party_error, service.getDisplayName())).show();
    }

    public final void onDropboxSuccess(ServerTimedResult event) {
        onImportFinished(event, ImportJob.Service.DROPBOX);
    }

    public final void onFlickrSuccess(ServerTimedResult event) {
        onImportFinished(event, ImportJob.Service.FLICKR);
    }

    public final void onGooglePhotosSuccess(ServerTimedResult event) {
        onImportFinished(event, ImportJob.Service.GOOGLE_PHOTOS);
    }

    public final void onImportFinished(ServerTimedResult event, ImportJob.Service service) {
        ImportRequestHolder response = (ImportRequestHolder) event.body;
        // A null response skips tracking, but the refresh and the success notification still
        // happen.
        if (response != null) {
            long requestId = response.importRequestId;
            // Both counts start at 0 here, where the Facebook path passes photo and video counts;
            // the first progress query follows after 1 s.
            ImportJob progress = new ImportJob(requestId, service, 0, 0);
            progressRecords.add(progress);
            eventBus.postDelayed(AppAction.RequestProgress, requestId,
                    TimeUnit.SECONDS.toMillis(1));
        }
        // refresh
        invalidate();
        markMutated();
        // display notification
        new NotificationBuilder().success()
                .title(R.string.import_from_third_party, service.getDisplayName()).show();
    }

    /**
     * Register the accepted Facebook import and schedule its progress query.
     * @param event the parameter object
     */
    public void onFacebookSuccess(ServerTimedResult event) {
        ImportRequestHolder response = (ImportRequestHolder) event.body;
        // As in onImportFinished, a null response skips tracking; the tag must be the int[]
        // set in requestFacebookImport.
        if (response == null) {
            return;
        }
        long requestId = response.importRequestId;
        int[] data = (int[])event.getExtra("misc");
        ImportJob progress = new ImportJob(requestId, ImportJob.Service.FACEBOOK, data[0], data[1]);
        progressRecords.add(progress);
        eventBus.postDelayed(AppAction.RequestProgress, requestId,
                TimeUnit.SECONDS.toMillis(1));
    }
    /** 
     * Request the progress information. 
     * @param requestId the request id
     */
    public final void requestProgress(long requestId) {
        Request progressRequest = new Request()
        .setMisc(progressRecords.findByKey(requestId))
        .addHandler(200, ProgressHolder.class, AppAction.RequestProgressSuccess);
        ((ApiClient) ApiProvider.getApi()).onResult("/import/" + requestId + "/progress", progressRequest);
    }
    /** 
     * Parse the progress response and schedule the next query if the import is still running.
     * @param event the API response event.
     */
    public final void onProgressResponse(ServerTimedResult event) {
        ProgressHolder response = (ProgressHolder)event.body;
        if (response == null) {
            return;
        }
        // A null status becomes empty, which the switch below treats as finished.
        String status = NullSafeStrings.nullToEmpty(response.progress.status);
        int importedItems = response.progress.completed;
        long requestId = ((ImportJob)event.getExtra("misc")).requestId;
        final ImportJob progress = progressRecords.findByKey(requestId);
        progress.applyProgress(response.progress);
        // check for failures
        if (progress.retryCount() > 11) {
            progress.finished = true;
            progress.resetBackoff();
            // after more than 11 retries, report failure
            
            ImportAction source = ImportAction.forService(progress.service);
            if (source != null) {
                MediaActionEvents.importFailed().forSource(source)
                .withReason(PlaybackContext.defaultError())
                .send();
            }
            return;
        }
        // check if the task has finished
        switch (status) {
        case "NOT_STARTED":
        case "IN_PROGRESS":
            // not done yet, schedule next progress query
            eventBus.postDelayed(AppAction.RequestProgress, requestId,
                    TimeUnit.SECONDS.toMillis(1 << progress.retryCount()));
            break;
            // otherwise, display notification about success
        default:
            // Any status other than NOT_STARTED or IN_PROGRESS counts as completed; the completed
            // count picks the plural form and is the number shown.
            progress.finished = true;
            new NotificationBuilder().success()
            .pluralTitle(R.plurals.new_items_added_from_external_service, 
                    importedItems, 
                    importedItems, 
                    progress.service.getDisplayName())
            .show();
            // forService may return null, and then no event is sent.
            ImportAction source = ImportAction.forService(progress.service);
            if (source != null) {
                MediaActionEvents.importSuccess().forSource(source).send();
            }
            progress.resetBackoff();
        }
    }

    /** Start imports for the already registered imports which didn't complete. */
    public void resumeImports() {
        // register as event listener
        eventBus.register(this);
        // Every stored import is re-added, finished ones included; only unfinished ones are polled
        // again, after 1 min rather than 1 s.
        for (ExternalImportDb imp : importDatabase.getSession().getExternalImportDao().loadAll()) {
            ImportJob job = new ImportJob(imp);
            progressRecords.add(job);
            if (!job.finished) {
                eventBus.postDelayed(AppAction.RequestProgress, job.requestId, TimeUnit.MINUTES.toMillis(1));
            }
        }
    }
}
