/*
 * Builds a styled diagnostics text by concatenating titled sections, each produced by a
 * CodecSource. buildDefaultReport supplies a fixed list of sections and buildReport renders them
 * in array order. A section whose report throws shows its stack trace in red instead of stopping
 * the whole report.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

public class DiagnosticsReport {

    public static CharSequence buildReport(CodecSource[] sources) {
        SpannableStringBuilder diagnosticsText = new SpannableStringBuilder();
        for (CodecSource sourceRef : sources) {
            String title = sourceRef.getTitle();
            diagnosticsText.append(title);
            // The bold span covers exactly the title just appended. Example: a 6-character title
            // appended when the text is 100 long spans 100 to 106.
            diagnosticsText.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    diagnosticsText.length() - title.length(),
                    diagnosticsText.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            diagnosticsText.append("\n");
            // Any Exception from createReport is caught here, so the sections after it still
            // render.
            try {
                diagnosticsText.append(String.valueOf(sourceRef.createReport()));
            } catch (Exception exc) {
                String stackTrace = Log.getStackTraceString(exc);
                diagnosticsText.append(stackTrace);
                // This uses the same start arithmetic as the title span, now over the stack trace
                // just appended.
                diagnosticsText.setSpan(
                        new ForegroundColorSpan(Color.RED),
                        diagnosticsText.length() - stackTrace.length(),
                        diagnosticsText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
            // Each section ends with a newline, which separates it from the next title.
            diagnosticsText.append("\n");
        }
        return diagnosticsText;
    }

    public static CharSequence buildDefaultReport(Context context) {
        // The order of this array is the order in which the sections appear in the report.
        return DiagnosticsReport.buildReport(
                new CodecSource[]{
                        new BuildInfoSection(),
                        new VersionHistorySection(context),
                        new PackageInfoCollector(context),
                        new SsoProviderSection(context),
                        new OsInfoSection(),
                        new AndroidDeviceInfo(),
                        new DeviceFeatureProvider(context),
                        new DisplayInfoSection(context),
                        new MemoryInfoSection(),
                        new PermissionsSection(context),
                        new LocaleInfoSection(),
                        new AccountInfoSection(context),
                        new StorageInfoProvider(context),
                        new SettingsSection(context),
                        new NetworkDiagnostics(context),
                        new BatteryInfoSection(context),
                        new MediaCodecReporter()
                }
        );
    }
}
