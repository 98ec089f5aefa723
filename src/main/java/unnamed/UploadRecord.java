/*
 * Parses JSON into an upload record holding an upload id, returning an empty record with id 0 when
 * parsing yields null.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.io.IOException;

/**
 * @Description: 上传记录实体
 */

public class UploadRecord implements KeepFields {

  public long uploadId;

  public static UploadRecord parse(JsonSource source) throws IOException {
    UploadRecord record = JsonUtils.fromJson(source, UploadRecord.class);
    return record != null ? record : new UploadRecord();
  }
}
