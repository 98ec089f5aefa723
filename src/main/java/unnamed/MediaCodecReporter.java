/*
 * Builds a report, titled "Media codecs", that maps each media codec's name to a comma-separated
 * list of its supported MIME types. On API 21 and later it asks a MediaCodecList instance for its
 * codecs; on older versions it walks the static index-based codec list.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

public class MediaCodecReporter implements CodecSource {
    @Override
    public CodecReport createReport() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return collectCodecs();
        }
        return collectLegacyCodecs();
    }

    @Override
    public String getTitle() {
        return "Media codecs";
    }

    public final CodecReport collectLegacyCodecs() {
        CodecReport report = new CodecReport();
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

            report.put(codecInfo.getName(), NullSafeStrings.join(", ", codecInfo.getSupportedTypes()));
        }
        return report;
    }

    public final CodecReport collectCodecs() {
        CodecReport report = new CodecReport();
        // REGULAR_CODECS leaves out codecs usable only in special modes, which ALL_CODECS would
        // include.
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecs = list.getCodecInfos();

        for (MediaCodecInfo codecInfo : codecs) {
            report.put(codecInfo.getName(), NullSafeStrings.join(", ", codecInfo.getSupportedTypes()));
        }
        return report;
    }
}
