/*
 * Keeps a bit-flag state for an artist playback screen. Artist play and artist-load events
 * reattach the presenter to the MusicManager and refresh the offline bit. updateFlags writes and
 * calls markMutated only when a masked change alters stateFlags.
 */
package unnamed;

import android.content.Context;

import com.brirotix.R;

public abstract class ArtistPlaybackFragment extends ListenerRegistry {

	public int stateFlags = 0;

	public Context context;
	public EventOwner presenter;

	@Override
	public void notifyEvent(AppAction event, Object arg) {
		// The four cases fall through to the same handling; any other event is ignored.
		switch (event) {
			case PlayArtist:
			case PlayArtistShuffled:
			case ReceiveRawSingleArtist:
			case ReceiveRawSingleArtistFailed:
				presenter.attach(MusicManager.getInstance(context));
				updateOfflineFlag();
		}

	}

	public boolean isActive() {
		// Any set bit, including the offline bit, counts as active.
		return stateFlags != 0;
	}

	public void registerListener() {
		presenter.register(this);
	}

	public final void updateFlags(int newValue, int mask) {
		int oldValue = this.stateFlags;
		// Bits outside the mask are kept: old 0x2001, new 0, mask 0x2000 gives 0x0001.
		newValue = (oldValue & ~mask) | (newValue & mask);

		if (oldValue == newValue) return;
		this.stateFlags = newValue;
		markMutated();
	}

	public final void updateOfflineFlag() {
		// Bit 8192 is set only in offline mode on a non-tablet.
		int isOffline = MusicManager.getInstance(context).isOfflineMode()
				&& !Utilities.isTablet(context) ? 8192 : 0;
		updateFlags(isOffline, 8192);
	}

	public int getEmptyTextResId() {
		return R.string.empty;
	}

}
