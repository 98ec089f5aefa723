/*
 * Supplies a titled report with a single "sso type" entry that names the SSO index found for the
 * stored context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class MicromaxSsoProvider implements CodecSource {
	public final Context context;

	public MicromaxSsoProvider(Context context) {
		this.context = context;
	}

	@Override
	public String getTitle() {
		return "Micromax SSO";
	}

	@Override
	public CodecReport createReport() throws PackageManager.NameNotFoundException {
		return new CodecReport()
			.put("sso type", ssoTypeName(context));
	}

	public final String ssoTypeName(Context context) {
		// The index maps to -1 none, 0 default and 1 yu. Any other value is shown with its number,
		// so 5 gives "unknown #5".
		int ssoIndex = MicromaxSso.findSsoIndex(context);
		switch (ssoIndex) {
			case -1:
				return "none";
			case 0:
				return "default";
			case 1:
				return "yu";
			default:
				return "unknown #" + ssoIndex;
		}
	}
}
