/*
 * Creates DRM sessions for a playback looper and reports what content it supports. DEFAULT
 * supports nothing: isSupported is false, getCryptoType is null, and createSession returns a
 * session already failed with DrmError(1). Its static block runs HolderUtil.loadDefault when that
 * anonymous class is initialised.
 */
package unnamed;

import android.os.Looper;


public interface DrmSessionManagerProvider<T extends Payload> {

	DrmSessionManagerProvider<Payload> DEFAULT = new DrmSessionManagerProvider<Payload>() {
		static {
			HolderUtil.loadDefault();
		}

		@Override
		public DrmSession<Payload> createSession(Looper playbackLooper, DrmInitData drmInitData) {
			return new ErrorDrmSession<>(new DrmSession.DrmException(new DrmError(1)));
		}

		@Override
		public boolean isSupported(DrmInitData drmInitData) {
			return false;
		}

		@Override
		public Class<Payload> getCryptoType(DrmInitData drmInitData) {
			return null;
		}

		@Override
		public int getFlags() {
			return HolderUtil.sizeOf(this);
		}
	};

	DrmSession<T> createSession(Looper playbackLooper, DrmInitData drmInitData);

	boolean isSupported(DrmInitData drmInitData);

	Class<? extends Payload> getCryptoType(DrmInitData drmInitData);

	int getFlags();
}
