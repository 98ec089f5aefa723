package unnamed;

import com.brirotix.util.proguard.KeepFields;

/**
 * Holds a string id and a separate numeric accountId.
 */
public class AccountInfo implements KeepFields {
  public String id;
  public long accountId;
}
