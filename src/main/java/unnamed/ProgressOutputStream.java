/*
 * Counts the bytes written through to the wrapped stream and reports progress to the request's
 * progress callbacks. Each write adds to a running total and also to the current request's own
 * RequestProgress, which setCurrentRequest picks. A report fires once the total grows by the SDK
 * threshold or reaches the maximum. Closing the stream flushes every request's progress and sends
 * one last report.
 */
package unnamed;

import com.facebook.FacebookSdk;
import android.os.Handler;

import com.facebook.GraphRequest;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class ProgressOutputStream extends FilterOutputStream implements RequestAwareStream {
	public final CallbackContext requestContext;

	public final Map<GraphRequest, RequestProgress> progressMap;

	public final long reportThreshold;

	public long lastReportedProgress;

	public long progress;

	public long maxProgress;

	public RequestProgress currentRequestProgress;

	public ProgressOutputStream(OutputStream out, CallbackContext requestContext, Map<GraphRequest, RequestProgress>
			progressMap, long maxProgress) {
		super(out);

		this.requestContext = requestContext;
		this.progressMap = progressMap;
		this.maxProgress = maxProgress;
		this.reportThreshold = FacebookSdk.getOnProgressThreshold();
	} 

	@Override
	public void setCurrentRequest(GraphRequest request) {
		this.currentRequestProgress = request != null ? progressMap.get(request) : null;
	} 

	@Override
	public void close() throws IOException {
		super.close();

		for (RequestProgress requestProgress : progressMap.values()) {
			requestProgress.reportProgress();
		}

		notifyListeners();
	} 

	/**
	 * Each write goes straight to out instead of super.write, because that path would call the
	 * overridden write methods again and count the bytes twice.
	 */
	@Override
	public void write(byte[] buffer) throws IOException {
		out.write(buffer);

		addBytesWritten(buffer.length);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);

		addBytesWritten(length);
	}

	@Override
	public void write(int oneByte) throws IOException {
		out.write(oneByte);

		addBytesWritten(1);
	}

	public final void addBytesWritten(long numBytes) {
		if (currentRequestProgress != null) {
			currentRequestProgress.addProgress(numBytes);
		}
		progress += numBytes;

		// For example, with a threshold of 1000 and the last report at 0, writes of 600 and then
		// 500 reach 1100, which triggers a report and moves the mark to 1100.
		if (progress >= lastReportedProgress + reportThreshold || progress >= maxProgress) {
			notifyListeners();
		}
	}

	public final void notifyListeners() {
		// Stops a repeat report when nothing new has been written since the last one, as happens
		// after close.
		if (progress > lastReportedProgress) {
			for (CallbackContext.CallbackBase callbackBase : requestContext.getCallbacks()) {
				if (callbackBase instanceof CallbackContext.ProgressCallback) {
					final Handler callbackHandler = requestContext.getHandler();
					final CallbackContext.ProgressCallback callback = (CallbackContext.ProgressCallback) callbackBase;
					if (callbackHandler == null) {
						callback.onProgress(requestContext, progress, maxProgress);
					} else {
						callbackHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onProgress(requestContext, progress, maxProgress);
							}
						});
					}
				}
			}

			lastReportedProgress = progress;
		}
	}
}
