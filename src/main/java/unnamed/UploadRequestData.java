/*
 * Describes a file for an upload request by its name, size, two date strings and the device's time
 * zone offset in hours. fromFile fills every field from the file, and the chaining setters let
 * callers change each one.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UploadRequestData implements KeepFields {

  public String name;
  public long byteCount;
  public String createdOn;
  public String modifiedOn;
  public long timeZoneOffset;

  public static UploadRequestData fromFile(File src) {
    // One formatted last-modified time is used for both dates.
    String d = Helpers.formatLastModified(src);
    return new UploadRequestData()
        .setName(src.getName()).setByteCount(src.length())
        .setCreatedOn(d).setModifiedOn(d)
        .setTimeZoneOffset(Helpers.getTimeZoneOffset(TimeUnit.HOURS));
  }

  public UploadRequestData setByteCount(long byteCount) {
    this.byteCount = byteCount;
    return this;
  }

  public UploadRequestData setCreatedOn(String createdOn) {
    this.createdOn = createdOn;
    return this;
  }

  public UploadRequestData setModifiedOn(String modifiedOn) {
    this.modifiedOn = modifiedOn;
    return this;
  }

  public UploadRequestData setName(String name) {
    this.name = name;
    return this;
  }

  public UploadRequestData setTimeZoneOffset(long timeZoneOffset) {
    this.timeZoneOffset = timeZoneOffset;
    return this;
  }

  @Override public String toString() {
    return "StartUploadRequestData{" +
           "name='" + name + '\'' +
           ", byteCount=" + byteCount +
           ", createdOn='" + createdOn + '\'' +
           ", modifiedOn='" + modifiedOn + '\'' +
           ", timeZoneOffset=" + timeZoneOffset +
           '}';
  }

  public static class Helpers {

    public static String formatLastModified(File src) {
      return DateFormats.getInstance().format(new Date(src.lastModified()));
    }

    public static long getTimeZoneOffset(TimeUnit timeUnit) {
      // Divides the raw offset in milliseconds by the length of one unit, truncating toward zero.
      // UTC+1:30 gives 5,400,000 / 3,600,000 = 1 hour, and UTC-3:30 gives -3. getRawOffset leaves
      // out daylight saving time.
      return TimeZone.getDefault().getRawOffset() / timeUnit.toMillis(1);
    }
  }
}
