/*
 * Tracks the transfer progress of one GraphRequest and forwards it to the request's
 * OnProgressCallback, throttled by the SDK's progress threshold. Callers raise the total with
 * addMaxProgress and feed transferred amounts through addProgress. addProgress reports once enough
 * new progress has built up or the total is reached, and reportProgress can also be called
 * directly to flush.
 */
package unnamed;

import com.facebook.FacebookSdk;
import android.os.Handler;

import com.facebook.GraphRequest;

public class RequestProgress {
    public final GraphRequest request;
    public final Handler callbackHandler;
    public final long threshold;
    public long progress;
    public long maxProgress;
    public long lastReportedProgress;

    public RequestProgress(Handler callbackHandler, GraphRequest request) {
        this.request = request;
        this.callbackHandler = callbackHandler;
        this.threshold = FacebookSdk.getOnProgressThreshold();
    }

    public void addProgress(long size) {
        this.progress += size;
        // Reports when at least threshold units have arrived since the last report, or when the
        // total is reached. For example, with threshold 100 and last report at 0, progress 60
        // stays silent and 130 reports.
        if (this.progress >= this.lastReportedProgress + this.threshold || this.progress >= this.maxProgress) {
            this.reportProgress();
        }

    }

    public void addMaxProgress(long size) {
        this.maxProgress += size;
    }

    public void reportProgress() {
        if (this.progress > this.lastReportedProgress) {
            GraphRequest.Callback callback = this.request.getCallback();
            if (this.maxProgress > 0L && callback instanceof GraphRequest.OnProgressCallback) {
                final long progressCopy = this.progress;
                final long maxProgressCopy = this.maxProgress;
                final GraphRequest.OnProgressCallback callback2 = (GraphRequest.OnProgressCallback) callback;
                if (this.callbackHandler == null) {
                    callback2.onProgress(progressCopy, maxProgressCopy);
                } else {
                    this.callbackHandler.post(new Runnable() {
                        public void run() {
                            callback2.onProgress(progressCopy, maxProgressCopy);
                        }
                    });
                }

                this.lastReportedProgress = this.progress;
            }

        }
    }
}
