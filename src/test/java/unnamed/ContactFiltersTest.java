/*
 * Runs two contact filters in sequence over raw contacts under Robolectric and checks what is
 * left. ContactDataCleaner runs first and EmptyContactFilter then runs on its output. The order
 * matters because the second contact only becomes empty once cleaning has removed its entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.ContactsContract.CommonDataKinds;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactFiltersTest {

  /**
   * Builds a raw contact whose data list holds the given entries in argument order.
   */
  private static RawContact contact(ContactData... data) {
    RawContact contact = new RawContact();
    contact.data.addAll(Arrays.asList(data));
    return contact;
  }

  @Test
  public void contactsBackupDropsInvalidEntriesThenEmptyContacts() {
    ContactData phone = new ContactData(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, new Object[] {"555 0100", null});
    List<RawContact> contacts = new ArrayList<>(Arrays.asList(
        contact(phone, new ContactData(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, new Object[] {" ", null}),
            new ContactData(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, new Object[] {7L})),
        contact(new ContactData(CommonDataKinds.Email.CONTENT_ITEM_TYPE, new Object[0]))));

    contacts = new ContactDataCleaner("test").process(contacts, RuntimeEnvironment.getApplication());
    contacts = new EmptyContactFilter("test").process(contacts, RuntimeEnvironment.getApplication());

    // The test expects the cleaner to drop the blank name, the group membership and the valueless
    // email. That leaves only the phone entry, and the filter then removes the second contact, now
    // empty.
    assertEquals(1, contacts.size());
    assertEquals(Arrays.asList(phone), contacts.get(0).data);
  }
}
