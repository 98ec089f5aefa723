package unnamed;

import android.content.Context;

/**
 * Diagnostics report section on the device maker's single sign-on: which provider is present
 * and whether a sign-on is under way.
 */
public final class SsoProviderSection implements CodecSource {

    public final Context context;

    public SsoProviderSection(Context context) {
        this.context = context;
    }

    @Override
    public CodecReport createReport() {
        return new CodecReport()
                .put("provider", MicromaxSso.findSsoIndex(context))
                .put("pending", MicromaxSso.isPending());
    }

    @Override
    public String getTitle() {
        return "Single sign-on";
    }
}
