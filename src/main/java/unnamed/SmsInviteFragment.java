/*
 * Invite fragment for SMS: a search query matching the phone number pattern becomes a new contact
 * keyed by that number, and only contacts with a phone number pass the parent's matching.
 */
package unnamed;

import android.os.Bundle;
import android.util.Patterns;

import com.brirotix.R;

public class SmsInviteFragment extends InviteMembersFragment {

    public static SmsInviteFragment newInstance(long miDriveId) {
        final Bundle args = new Bundle();

        args.putLong("miDriveId", miDriveId);

        final SmsInviteFragment fragment = new SmsInviteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Contact buildQueryContact(String query) {
        final Contact phoneContact;
        // Checks the query field, not the query parameter; a typed number such as 5551234 yields
        // the id id-new-contact-5551234 and fills the second and fourth constructor arguments with
        // the number.
        if (Patterns.PHONE.matcher(this.query).matches()) {
            final String phone = this.query;
            phoneContact = new Contact("id-new-contact-" + phone, phone, null, phone, null);
        } else {
            phoneContact = null;
        }
        return phoneContact;
    }

    @Override
    public boolean matchesQuery(Contact contact, FuzzyMatcher query) {
        return contact.phone != null && super.matchesQuery(contact, query);
    }

    @Override
    public int getHintResId(boolean hasPermission) {
        return hasPermission ? R.string.midrive_sms_invite_hint_with_permission : R.string.midrive_sms_invite_hint_without_permission;
    }
}
