/*
 * Avatar request body built with fluent setters, each of which returns the same instance. Its
 * public fields are what toJson serializes through JsonUtils.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

public class SetAvatarRequest implements KeepFields {
    public long cropLeftPx;
    public long cropTopPx;
    public long fileId;
    public long heightPx;
    public long widthPx;

    public static SetAvatarRequest createDefault() {
        // Defaults to a 30x30 crop at origin 0,0; fileId stays 0 unless it is set.
        return new SetAvatarRequest().setCropLeftPx(0L).setCropTopPx(0L).setWidthPx(30L).setHeightPx(30L);
    }

    public static SetAvatarRequest createForFile(long fileId) {
        // Same defaults as createDefault, with only the file id filled in.
        return createDefault().setFileId(fileId);
    }

    public SetAvatarRequest setCropLeftPx(long cropLeftPx) {
        this.cropLeftPx = cropLeftPx;
        return this;
    }

    public SetAvatarRequest setCropTopPx(long cropTopPx) {
        this.cropTopPx = cropTopPx;
        return this;
    }

    public SetAvatarRequest setFileId(long fileId) {
        this.fileId = fileId;
        return this;
    }

    public SetAvatarRequest setHeightPx(long heightPx) {
        this.heightPx = heightPx;
        return this;
    }

    public SetAvatarRequest setWidthPx(long widthPx) {
        this.widthPx = widthPx;
        return this;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    @Override
    public String toString() {
        // Lists every field for logging, in a different order from the setters.
        return "SetAvatarRequest{fileId=" + this.fileId + ", cropLeftPx=" + this.cropLeftPx + ", cropTopPx=" + this.cropTopPx + ", widthPx=" + this.widthPx + ", heightPx=" + this.heightPx + '}';
    }
}
