/*
 * Holds a contact's phone numbers and role; the factory builds an entry with a single number and
 * the role "contributor".
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

import java.util.Collections;
import java.util.List;

/**
 * A contact's phone numbers together with its role.
 */
public final class ContactEntry implements KeepFields {
  public List<String> phoneNumbers;
  public String role;

  public static ContactEntry forPhoneNumber(String phoneNumber) {
    ContactEntry contact = new ContactEntry();
    // singletonList is immutable, so adding more numbers needs a new list assigned to the field.
    contact.phoneNumbers = Collections.singletonList(phoneNumber);
    contact.role = "contributor";
    return contact;
  }
}
