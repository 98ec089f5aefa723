/*
 * Builds a CodecReport titled "Device features" that records which media features the device
 * supports. It passes the held context to the checks that need one.
 */
package unnamed;

import android.content.Context;

public class DeviceFeatureProvider implements CodecSource {
	public final Context context;

	public DeviceFeatureProvider(Context context) {
		this.context = context;
	}

	@Override
	public CodecReport createReport() {
		// The slow motion entry is itself a report, so its three results are nested under one key.
		return new CodecReport()
				.put("MTK slow motion", new CodecReport()
						.put("supported", MediaPlayerUtils.isSupported(context))
						.put("mtk platform", MediaPlayerUtils.isMtkPlatform())
						.put("custom player", MediaPlayerUtils.isCustomPlayer()))
				.put("ZTE refocus", ZteRefocusUtils.isSupported(context))
				.put("MTK refocus", RefocusUtils.hasRefocusActivity(context))
				.put("Live wallpaper", NotificationChecker.isSupported(context));
	}

	@Override
	public String getTitle() {
		return "Device features";
	}
}
