/*
 * Refreshes the stored list for media type 1 or 2 in pages of 5000 items. createPaint runs one
 * first step. It then keeps requesting pages from the offset SettingsStore reports until a step
 * returns something other than Ok, the context stops running, or the offset is 0. TaskScheduler
 * builds it for task ids 8 and 9, passing the task's paused flag as hasRetry and audioPending as
 * allowSkip.
 */
package unnamed;

public final class MediaProcessor implements PaintFactory {

	public final int mediaType;
	public final boolean hasRetry;
	public final boolean allowSkip;

	public MediaProcessor(int mediaType, boolean hasRetry, boolean allowSkip) {
		this.mediaType = mediaType;
		this.hasRetry = hasRetry;
		this.allowSkip = allowSkip;
	}

	/**
	 * False when hasRetry is set or the type is neither 1 nor 2; runFirstStep then does a full
	 * reload from offset 0.
	 */
	public final boolean isSupported(SyncContext ee) {
        boolean value;
        if (hasRetry) {
        	return false;
        } else  {
            switch(this.mediaType) {
            case 1:
            	value = SettingsStore.isListLoadedType1(ee.getDatabase());
                break;
            case 2:
            	value = SettingsStore.isListLoadedType2(ee.getDatabase());
            	break;
            default:
                return false;
            }
        }
        return value;
    }
	/**
	 * Switches on its parameter, not the field; any other type raises AssertionError.
	 */
	public final int getStepCount(SyncContext ee, int mediaType) {
		switch(mediaType) {
		case 1:
			return SettingsStore.getNextOffsetType1(ee.getDatabase());
		case 2:
			return SettingsStore.getNextOffsetType2(ee.getDatabase());
		default:
			throw new AssertionError("mediaType="+mediaType);
		}
	}

	public final SyncResult runFirstStep(SyncContext ee) {
		if (isSupported(ee)) {
			// If the list is already loaded, allowSkip returns Ok without work, and createPaint
			// still pages on from the stored offset.
			if (allowSkip) {
				return SyncResult.Ok;
			}
			return new DeltaRefreshTask().createPaint(ee);
		} else {
    		return new SortedListRefresher(
    				new MediaItemQuery.MediaQueryBuilder()
    				.setFileType(mediaType)
    				.setStart(0)
    				.setLength(5000)
    				.build())
			.createPaint(ee);
		}
	}

	@Override
	public SyncResult createPaint(SyncContext ee) {
		SyncResult result = runFirstStep(ee);
		while (result == SyncResult.Ok && ee.isRunning()) {
            int stepCount = getStepCount(ee, mediaType);
            // An offset of 0 stops the loop; an offset of 5000 instead queries 5000 items starting
            // at 5000.
            if (stepCount == 0) {
                return result;
            }
            SortedListRefresher refresher = new SortedListRefresher(
            		new MediaItemQuery.MediaQueryBuilder()
            		.setFileType(mediaType).
            		setStart(stepCount).
            		setLength(5000).
            		build());
            result = refresher.createPaint(ee);
        }
		return result;
	}
}
