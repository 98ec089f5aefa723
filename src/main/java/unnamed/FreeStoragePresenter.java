package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The free storage screen's presenter. It finds the photos and videos that are uploaded and still
 * have a copy on the device, shows how much removing those copies frees and how many days old the
 * newest of them is, and on the user's request asks to remove them from the device.
 */
public class FreeStoragePresenter implements Initializer {

    public final SQLiteDatabase db;
    public final FreeStorageView view;
    public final DisposableBag subscriptions = new DisposableBag();
    public volatile long[] mediaItemIds = new long[0];

    public FreeStoragePresenter(SQLiteDatabase db, FreeStorageView view) {
        this.db = db;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Loads the figures off the main thread and shows them; the button waits meanwhile.
     */
    @Override
    public void start() {
        view.setLoading(true);
        subscriptions.add(Single.fromCallable(this::loadDeleteInfo)
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteInfoLoaded));
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    /**
     * Asks to remove the device copies; the dialog starts the removal with its progress
     * notification.
     */
    @Override
    public void initialize(Context ctx, FragmentManager fm, DeleteInfo info) {
        if (!view.isActive() || mediaItemIds.length == 0) {
            return;
        }
        UpdateDeleteMediaAction action = new UpdateDeleteMediaAction()
                .setMediaItemIds(mediaItemIds)
                .setDeleteLocalCopy(true)
                .setStartFreeStorageNotification(true);
        DeleteFromDeviceDialog.showDialog("TAG_DELETE_FROM_DEVICE_DIALOG", fm, action);
    }

    public final DeleteInfo loadDeleteInfo() {
        // Device copy (state bit 4) of an item that has a cloud id.
        SqlExpression uploadedOnDevice = MediaColumns.STATE.bitAnd(4).notEq(0).and(MediaColumns.CLOUD_ID.isNotNull());
        List<Long> ids = MediaColumns.query(db).where(uploadedOnDevice).queryLongList(MediaColumns.ID);
        long[] found = new long[ids.size()];
        for (int i = 0; i < found.length; i++) {
            found[i] = ids.get(i);
        }
        mediaItemIds = found;
        Long size = MediaColumns.query(db).where(uploadedOnDevice).queryLong(SqlExpression.sum(MediaColumns.FILE_SIZE));
        Long newest = MediaColumns.query(db).where(uploadedOnDevice)
                .queryLong(SqlExpression.function("max", MediaColumns.DATE_TAKEN));
        int daysOld = newest != null
                ? (int) TimeUnit.MILLISECONDS.toDays(Math.max(0, System.currentTimeMillis() - newest)) : 0;
        return new DeleteInfo(size != null ? size : 0, daysOld);
    }

    public final void onDeleteInfoLoaded(DeleteInfo info) {
        if (!view.isActive()) {
            return;
        }
        view.setDeleteInfo(info);
        view.setLoading(false);
    }
}
