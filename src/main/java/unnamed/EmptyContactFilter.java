/*
 * Removes null contacts and contacts with empty data from the given list in place. It logs how
 * many were removed under the configured tag and returns the same list.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.ListIterator;

public class EmptyContactFilter implements ContactProcessor<List<RawContact>, List<RawContact>> {
  public final String tag;

  public EmptyContactFilter(String tag) {
    this.tag = tag;
  }

  @Override
  public List<RawContact> process(List<RawContact> contacts, Context context) {
    int count = 0;
    ListIterator<RawContact> iterator = contacts.listIterator();
    while (iterator.hasNext()) {
      RawContact contact = iterator.next();
      if (contact == null || contact.data.isEmpty()) {
        // Removing through the iterator keeps the traversal valid; the list passed in must support
        // removal.
        iterator.remove();
        count++;
      }
    }
    if (count > 0) {
      AppLog.info(tag, "%d empty contacts are deleted.", count);
    }
    return contacts;
  }
}
