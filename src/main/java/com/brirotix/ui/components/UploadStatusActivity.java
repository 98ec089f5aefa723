/*
 * Keeps an upload-progress screen bound to the upload notification service between onStart and
 * onStop, and redraws it whenever the uploads content URI changes. The binder is held as a
 * CloudSyncState in service, and every query method returns a neutral value (-1 progress,
 * Bounds.EMPTY, false) while it is null. The progress providers are lambdas that read service on
 * each call, so they stay usable across unbinding and rebinding.
 */
package com.brirotix.ui.components;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.IBinder;

import com.brirotix.uploads.UploadNotificationService;

import unnamed.CloudSyncState;
import unnamed.Bounds;
import unnamed.CollectionSortColumns;
import unnamed.MainThreadScheduler;

public class UploadStatusActivity extends BriroTixActivity {

    /**
     * Given the main-thread scheduler as its Handler, so onChange runs there and only asks for a
     * redraw.
     */
    public final ContentObserver uploadObserver = new ContentObserver(MainThreadScheduler.getInstance()) {
        @Override
        public void onChange(boolean selfChange) {
            requestRender();
        }
    };

    public CloudSyncState service;

    private float getProgressAt(long postId) {
        return service != null ? (float) service.getProgress(postId) : -1;
    }

    private float getProgress() {
        return service != null ? (float) service.getTotalProgress() : -1;
    }

    /**
     * Every change of service, including clearing it, triggers a redraw so the displayed progress
     * follows the binding.
     */
    public void setService(CloudSyncState service) {
        this.service = service;
        requestRender();
    }

    @Override
    public void onStart() {
        super.onStart();
        bindService(UploadNotificationService.createIntent(this), serviceConnection, Context.BIND_AUTO_CREATE);
        getContentResolver().registerContentObserver(CollectionSortColumns.UPLOADS.uri, false, uploadObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindService(serviceConnection);
        // unbindService does not deliver onServiceDisconnected, so the service is cleared here;
        // otherwise the getters would keep querying a binder that is no longer bound.
        setService(null);
        getContentResolver().unregisterContentObserver(uploadObserver);
    }

    public ProgressBar.ProgressProvider getProgressSupplier() {
        return this::getProgress;
    }

    public ProgressBar.ProgressProvider getProgressSupplierAt(long postId) {
        return () -> getProgressAt(postId);
    }

    public Bounds getUploadStatus() {
        return service != null ? service.getState() : Bounds.EMPTY;
    }

    public CloudSyncState getService() {
        return service;
    }

    public boolean isActive(long postId) {
        return service != null && service.isActive(postId);
    }

    public final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder returned by this service is expected to implement CloudSyncState. Any
            // other binder throws ClassCastException here.
            setService((CloudSyncState) binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setService(null);
        }
    };
}
