package unnamed;

import com.brirotix.util.proguard.KeepFields;

/**
 * Holds a string id and a separate numeric accountId, and the name, email and phone that the
 * single sign-on answer gives for the account it offers.
 */
public class AccountInfo implements KeepFields {
  public String id;
  public long accountId;
  public String name;
  public String email;
  public String phone;

  public String getName() {
    return name;
  }

  public String getEmail() {
    return email;
  }

  public String getPhone() {
    return phone;
  }
}
