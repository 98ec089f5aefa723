/*
 * A SurfaceView that sizes itself to the aspect ratio of a VideoPlayer's video and hands its
 * drawing surface to that player. The SurfaceHolder callbacks keep the surface field current,
 * storing it on creation and clearing it on destruction, and pass each surface event on to the
 * listener. trySelect attaches the player only while that surface is valid. onMeasure reads the
 * stored player's video size, so a player given to trySelect affects layout even when attaching
 * failed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AspectSurfaceView extends SurfaceView implements VideoRenderView, SurfaceHolder.Callback {

	public VideoPlayer player;

	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed.
	 */
	public Surface surface = null;

	public Listener listener = null;

	public AspectSurfaceView(Context context) {
		super(context, null);
		// Registers this view for its own surface callbacks; without it surface would stay null
		// and trySelect would always return false.
		getHolder().addCallback(this);
	}

	@Override
	public int getSelectedCount() {
		return 0;
	}

	/**
	 * Stores the player in every case, then returns true only when a player was given and the
	 * surface is valid; the listener is then called on the main executor through addListener on
	 * the object that setSurface returns.
	 */
	@Override
	public boolean trySelect(VideoPlayer player) {
		this.player = player;
		if(player!=null && hasValidSurface()) {
			player.setSurface(surface).addListener(new Runnable() {
				@Override
				public void run() {
					if(listener!=null)
						listener.onSelectionChanged(AspectSurfaceView.this);
				}
			}, ContextHelper.getMainExecutor(getContext()));
			return true;
		}
		return false;
	}

	public boolean hasValidSurface() {
		return surface!=null && surface.isValid();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int videoWidth = player!=null ? player.getVideoSize().getWidth() : 0;
		int videoHeight = player!=null ? player.getVideoSize().getHeight() : 0;
		// A zero width or height means there is no player or no known video size; then
		// getDefaultSize gives the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED.
		if(videoWidth!=0 && videoHeight!=0) {
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
			if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
				// Cross-multiplying compares the aspect ratios without division, and the side that
				// is too large shrinks. Example: exact bounds 1080x1920 with a 1920x1080 video
				// give 1920*1920 > 1080*1080, so the height becomes 1080*1080/1920 = 607.
				if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
					widthSpecSize = videoWidth * heightSpecSize / videoHeight;
				} else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
					heightSpecSize = videoHeight * widthSpecSize / videoWidth;
				}
			} else if (widthSpecMode == MeasureSpec.EXACTLY) {
				int height = videoHeight * widthSpecSize / videoWidth;
				if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
					// aspect ratio does not fit: flag the height as too small
					heightSpecSize |= MEASURED_STATE_TOO_SMALL;
				} else {
					heightSpecSize = height;
				}
			} else if (heightSpecMode== MeasureSpec.EXACTLY) {
				int width = videoWidth * heightSpecSize / videoHeight;
				if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
					// aspect ratio does not fit: flag the width as too small
					widthSpecSize |= MEASURED_STATE_TOO_SMALL;
				} else {
					widthSpecSize = width;
				}
			} else {
				// Neither side is exact: start from the video's own size, shrink the width if the
				// video is taller than an AT_MOST height, then cap the width and recompute the
				// height if it is still too wide.
				int width;
				if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > heightSpecSize) {
					width = heightSpecSize * videoWidth / videoHeight;
				} else {
					width = videoWidth;
					heightSpecSize = videoHeight;
				}
				if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
					heightSpecSize = videoHeight * widthSpecSize / videoWidth;
				} else {
					widthSpecSize = width;
				}
			}
			setMeasuredDimension(widthSpecSize, heightSpecSize);
		} else {
			setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec), getDefaultSize(videoHeight, heightMeasureSpec));
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(listener!=null) {
			listener.onItemMove(this, width, height);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surface = holder.getSurface();
		if(listener!=null) {
			Rect surfaceFrame = holder.getSurfaceFrame();
			listener.onItemTouch(this, surfaceFrame.width(), surfaceFrame.height());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.surface= null;
		if(listener!=null) {
			listener.onItemClick(this);
		}
	}
}
