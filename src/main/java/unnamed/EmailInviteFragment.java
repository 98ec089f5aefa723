package unnamed;

import android.os.Bundle;
import android.util.Patterns;

import com.brirotix.R;

/**
 * The email page of the MiDrive invite pager: contacts with an email address, and a typed address
 * as a new contact.
 */
public class EmailInviteFragment extends InviteMembersFragment {

    /**
     * Kept in the arguments so the id survives fragment recreation.
     */
    public static EmailInviteFragment newInstance(long miDriveId) {
        final Bundle args = new Bundle();

        args.putLong("miDriveId", miDriveId);

        final EmailInviteFragment fragment = new EmailInviteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Contact buildQueryContact(String query) {
        final Contact emailContact;
        // As on the SMS page the query field is tested; a query that is no email address gives
        // null.
        if (Patterns.EMAIL_ADDRESS.matcher(this.query).matches()) {
            final String email = this.query;
            emailContact = new Contact("id-new-contact-" + email, email, email, null, null);
        } else {
            emailContact = null;
        }
        return emailContact;
    }

    @Override
    public boolean matchesQuery(Contact contact, FuzzyMatcher query) {
        // Contacts without an email address can't be invited here.
        return contact.email != null && super.matchesQuery(contact, query);
    }

    @Override
    public int getHintResId(boolean hasPermission) {
        return hasPermission ? R.string.midrive_email_invite_hint_with_permission : R.string.midrive_email_invite_hint_without_permission;
    }
}
