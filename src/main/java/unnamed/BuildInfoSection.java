/*
 * Supplies the "Build" section of a diagnostics report by filling a CodecReport with the device's
 * identification strings from android.os.Build.
 */
package unnamed;

import android.os.Build;

/**
 * Diagnostics report section on the device build: maker, model and build fingerprint.
 */
public final class BuildInfoSection implements CodecSource {

    @Override
    public CodecReport createReport() {
        // Keys go in in a fixed order, from the maker through the hardware to the fingerprint.
        return new CodecReport()
                .put("manufacturer", Build.MANUFACTURER)
                .put("brand", Build.BRAND)
                .put("model", Build.MODEL)
                .put("device", Build.DEVICE)
                .put("product", Build.PRODUCT)
                .put("hardware", Build.HARDWARE)
                .put("fingerprint", Build.FINGERPRINT);
    }

    @Override
    public String getTitle() {
        return "Build";
    }
}
