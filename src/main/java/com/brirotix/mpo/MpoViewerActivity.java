/*
 * Shows an MPO media item full screen. The intent provides either a media item id, which an
 * MpoDataLoader turns into MpoData, or a direct URI. A local path or a cached cloud file is given
 * to the MpoImageView; otherwise a download is dispatched, and when the cache later reports a
 * change, loadMpo tries the cache again. Decode and tile errors show one non-cancelable dialog
 * whose button finishes the activity, and the shown flag survives recreation.
 */
package com.brirotix.mpo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.notification.NotificationActivity;
import com.brirotix.ui.components.MiLogoView;

import java.io.File;

import unnamed.AppLog;
import unnamed.BaseManager;
import unnamed.ContactsManager;
import unnamed.DatabaseHolder;
import unnamed.EventListener;
import unnamed.ImageEventListener;
import unnamed.ListenerRegistry;
import unnamed.MediaCacheEventSender;
import unnamed.MpoData;
import unnamed.MpoDataLoader;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public class MpoViewerActivity extends NotificationActivity implements EventListener, MpoImageView.OnFinishDecoderLoadingListener, ImageEventListener {
    public BaseManager mediaCache;
    public MpoImageView imageView;
    public MiLogoView loadingIndicator;
    public View frameView;
    public boolean errorDialogShowed;
    public long mediaItemId;
    public MpoData mediaItem;
    public MediaCacheEventSender mediaExporter;
    public Uri mpoUri;
    public final LoaderManager.LoaderCallbacks<MpoData> loaderCallbacks;

    public MpoViewerActivity() {
        mediaItemId = Long.MIN_VALUE;
        errorDialogShowed = false;
        loaderCallbacks = new LoaderManager.LoaderCallbacks<MpoData>() {
            @Override
            public void onLoadFinished(Loader<MpoData> loader, MpoData mpoData) {
                // The check is by reference, so a second delivery of the same object only requests
                // a render.
                if (mpoData != getMediaItem(MpoViewerActivity.this)) {
                    setMediaItem(MpoViewerActivity.this, mpoData);
                    // The source is chosen in this order: the local file, then a cached cloud
                    // copy, then a download. When cloudItemId is Long.MIN_VALUE and there is no
                    // local path, nothing is set.
                    if (getMediaItem(MpoViewerActivity.this).localPath != null) {
                        getImageView(MpoViewerActivity.this).setMpoUri(Uri.fromFile(new File(getMediaItem(MpoViewerActivity.this).localPath)));
                    } else if (getMediaItem(MpoViewerActivity.this).cloudItemId != Long.MIN_VALUE) {
                        File cachedFile = getMediaCache(MpoViewerActivity.this).getCachedFile(getMediaItem(MpoViewerActivity.this).cloudItemId);
                        if (cachedFile != null) {
                            getImageView(MpoViewerActivity.this).setMpoUri(Uri.fromFile(cachedFile));
                        } else {
                            // mediaItem was just set to mpoData, whose localPath is null, so
                            // exportMediaItem's check passes and it dispatches a download.
                            saveMediaItem(MpoViewerActivity.this, mpoData);
                        }
                    }
                }
                requestRender();
            }

            @Override
            public Loader<MpoData> onCreateLoader(int i, Bundle bundle) {
                return new MpoDataLoader(MpoViewerActivity.this, getMediaItemId(MpoViewerActivity.this));
            }

            @Override
            public void onLoaderReset(Loader<MpoData> loader) {
            }
        };
    }

    /**
     * Static accessors let the anonymous loader callbacks reach the activity's fields.
     */
    public static long getMediaItemId(MpoViewerActivity mpoViewerActivity) {
        return mpoViewerActivity.mediaItemId;
    }

    public static MpoData getMediaItem(MpoViewerActivity mpoViewerActivity) {
        return mpoViewerActivity.mediaItem;
    }

    public static MpoData setMediaItem(MpoViewerActivity mpoViewerActivity, MpoData mpoData) {
        mpoViewerActivity.mediaItem = mpoData;
        return mpoData;
    }

    public static MpoImageView getImageView(MpoViewerActivity mpoViewerActivity) {
        return mpoViewerActivity.imageView;
    }

    public static BaseManager getMediaCache(MpoViewerActivity mpoViewerActivity) {
        return mpoViewerActivity.mediaCache;
    }

    public static void saveMediaItem(MpoViewerActivity mpoViewerActivity, MpoData mpoData) {
        mpoViewerActivity.exportMediaItem(mpoData);
    }

    private void onErrorDialogOk(DialogInterface dialogInterface, int i) {
        finish();
    }

    @Override
    public void onStateChanged(ListenerRegistry listenerRegistry) {
        // Only events from the media cache trigger a reload from the cache.
        if (listenerRegistry == mediaCache) {
            loadMpo();
        }
    }

    @Override
    public void onFinishDecoderLoading() {
        requestRender();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // 8 is View.GONE and 0 is View.VISIBLE. The spinner stays visible until the image view
        // holds a decoder.
        if (imageView.hasMpoData()) {
            loadingIndicator.setVisibility(8);
            imageView.setVisibility(0);
            return;
        }
        loadingIndicator.setVisibility(0);
        imageView.setVisibility(8);
    }

    @Override
    public void onError(Exception exc) {
        showErrorDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mpo_layout);
        mediaCache = ContactsManager.getInstance(this);
        mediaExporter = DatabaseHolder.getInstance(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // mediaItemId stays Long.MIN_VALUE without this extra, and then no loader is started.
            if (extras.containsKey("EXTRA_MEDIA_ITEM_ID")) {
                mediaItemId = extras.getLong("EXTRA_MEDIA_ITEM_ID");
            }
            if (extras.containsKey("EXTRA_URI")) {
                // A direct URI takes the other path: onResume gives it straight to the image view
                // and skips the cache.
                mpoUri = Uri.parse(extras.getString("EXTRA_URI"));
            }
        }
        AppLog.debug("MpoViewerActivity", "onCreate(): mediaItemId = %s; originalUri = %s", Long.valueOf(mediaItemId), mpoUri);
        bindViews();
        if (mediaItemId != Long.MIN_VALUE) {
            getSupportLoaderManager().initLoader(getLoaderId(), null, loaderCallbacks);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with add in onResume, so no events arrive while paused.
        mediaCache.remove(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle == null) {
            return;
        }
        // A restored true flag makes showErrorDialog do nothing in the recreated activity.
        errorDialogShowed = bundle.getBoolean("errorDialogIsShowed");
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaCache.add(this);
        // setMpoUri ignores a URI it already holds, so repeated resumes do not restart decoding.
        if (mpoUri != null) {
            imageView.setMpoUri(mpoUri);
        } else {
            loadMpo();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("errorDialogIsShowed", errorDialogShowed);
    }

    @Override
    public void onTileLoadError(Exception exc) {
        showErrorDialog();
    }

    public final void hideSystemUi() {
        int i;
        if (Build.VERSION.SDK_INT >= 19) {
            i = 3846;
        } else {
            i = 1798;
        }
        frameView.setSystemUiVisibility(i);
    }

    public final void bindViews() {
        loadingIndicator = findViewById(R.id.loading_indicator);
        imageView = findViewById(R.id.tile_image);
        frameView = findViewById(R.id.frame);
        // The image starts hidden; onResumed shows it once a decoder is present.
        loadingIndicator.setVisibility(0);
        imageView.setVisibility(8);
        // The activity also receives errors from MpoImageView.reportDecodeError, because it
        // implements ImageEventListener and is the view's context.
        imageView.setOnFinishDecoderLoadingListener(this);
        imageView.setOnImageEventListener(this);
        hideSystemUi();
    }

    public void toggleSystemUi() {
        // Called from MpoImageView.onTap, so each tap switches between hidden and shown system
        // bars.
        if (isFullscreen()) {
            showSystemUi();
        } else {
            hideSystemUi();
        }
    }

    public final void exportMediaItem(MpoData mpoData) {
        // Dispatches only when the current item has no local file; the id, size and hash sent come
        // from the argument.
        if (mediaItem != null && mediaItem.localPath == null) {
            mediaExporter.dispatchDownloadEvent(mpoData.cloudItemId, mpoData.fileSize, 2, 0, true, mpoData.fileHash);
        }
    }

    public int getLoaderId() {
        return R.id.loader_mpo_data;
    }

    public final void showSystemUi() {
        frameView.setSystemUiVisibility(0);
    }

    public final void showErrorDialog() {
        // The flag allows one dialog even when decode and tile errors both arrive.
        if (!errorDialogShowed) {
            errorDialogShowed = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.mpo_error);
            builder.setNeutralButton(R.string.mpo_error_ok, (dialogInterface, i) -> onErrorDialogOk(dialogInterface, i));
            // Without cancel, the button is the only way out, and it finishes the activity.
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    public final void loadMpo() {
        // Does nothing until the loader has delivered an item. A cache miss leaves the view
        // unchanged until the next cache event.
        if (mediaItem != null) {
            File cachedFile = mediaCache.getCachedFile(mediaItem.cloudItemId);
            if (cachedFile != null) {
                imageView.setMpoUri(Uri.fromFile(cachedFile));
            }
        }
    }
}
