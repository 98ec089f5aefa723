package unnamed;

import android.content.Context;

public class DeviceFeatureProvider implements CodecSource {
	public final Context context;

	public DeviceFeatureProvider(Context context) {
		this.context = context;
	}

	@Override
	public CodecReport getFeatures() {
		// The slow-motion entry groups three checks in a nested report; the other features are
		// single flags. Every check runs again on each call.
		return new CodecReport()
				.add("MTK slow motion", new CodecReport()
						.add("supported", MediaPlayerUtils.isSupported(context))
						.add("mtk platform", MediaPlayerUtils.isMtkPlatform())
						.add("custom player", MediaPlayerUtils.isCustomPlayer()))
				.add("ZTE refocus", ZteRefocusUtils.isSupported(context))
				.add("MTK refocus", RefocusUtils.hasRefocusActivity(context))
				.add("Live wallpaper", NotificationChecker.hasLiveWallpaper(context));
	}

	@Override
	public String getTitle() {
		return "Device features";
	}
}
