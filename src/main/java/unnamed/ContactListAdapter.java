package unnamed;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.Collection;

/**
 * Adapter used to represent the device contacts that a user can choose to use
 * in a recipient selection UI.
 */
public final class ContactListAdapter extends ListItemAdapter<ContactListAdapter.ContactViewHolder, Contact>
{
    /**
     * Contains the ids of all the selected {@link Contact#id contacts}.
     */
    public Collection<String> selectedIds;

    /** Advanced drawing for images in the contacts list. */
    public SharedState.Builder avatarState;

    /**
     * A receiver of events fired from this adapter.
     */
    public final InviteMembersFragment callback;

    /**
     * Construct a new contact list.
     *
     * @param callback
     *         A callback to receive events fired from this adapter.
     */
    public ContactListAdapter(InviteMembersFragment callback)
    {
        super(R.layout.midrive_contact_list_item);

        this.callback = callback;
    }

    /**
     * Extract an initial to represent a contact.
     *
     * @param contact
     *         The contact to extract an initial from.
     * @return An initial that represents the contact, or a space in order to
     *         conceal characters such as emoji or numbers.
     */
    public final String getInitial(Contact contact)
    {
        // The name is preferred, then the email, then the phone number, so the initial comes from
        // the first of these that is not empty.
        String firstChar = NullSafeStrings.isEmpty(contact.name) ?
                NullSafeStrings.isEmpty(contact.email) ? contact.phone : contact.email
                : contact.name;

        // Only a leading letter produces initials. Digits, symbols and emoji give a space; for
        // example "42 Street" shows " ". An emoji starts with a surrogate char, which is not a
        // letter.
        return Character.isLetter(firstChar.charAt(0)) ?
                Utilities.getInitials(firstChar) :
                // Just use a space for numbers or emoji
                " ";
    }

    @Override
    public void onItemAttached(View view, ContactViewHolder viewHolder, Contact item)
    {
        // Read once per bind. It decides below whether the SMS button or its progress indicator is
        // visible.
        final boolean isSendingSms = callback.isInviting(item);

        // Always display the contact name
        viewHolder.name.setTextString(item.nameHighlight == null ? item.name : item.nameHighlight);

        // Email takes precedence: a contact with both an email and a phone number is only offered
        // the email toggle, never the SMS button.
        if (!TextUtils.isEmpty(item.email))
        {
            viewHolder.subtitle
                    .setTextString(item.emailHighlight == null ? item.email : item.emailHighlight);

            // Make the SMS button go away
            viewHolder.smsLayout.setVisibility(View.GONE);

            // Make the email button visible and set its state
            viewHolder.emailIcon.setVisibility(View.VISIBLE);
            // selectedIds has to be set through setSelectedIds before any contact with an email is
            // bound.
            if (selectedIds.contains(item.id))
            {
                // The item is selected
                viewHolder.emailIcon.setImageDrawable(
                        AppCompatResources.getDrawable(viewHolder.contactLayout.getContext(),
                                R.drawable.i_24_other_check_fill)
                );
                // Rows are reused, so a row may still carry the gray filter from an unselected
                // bind; it is cleared so the filled check keeps its own colours.
                viewHolder.emailIcon.setColorFilter(null);
            }
            else
            {
                // The item is not selected
                viewHolder.emailIcon.setImageDrawable(
                        AppCompatResources.getDrawable(viewHolder.contactLayout.getContext(),
                                R.drawable.i_24_other_check)
                );
                // The unselected outline check is tinted gray.
                viewHolder.emailIcon.setColorFilter(
                        ContextCompat.getColor(view.getContext(),
                                R.color.gray)
                );
            }
            viewHolder.smsLayout.setVisibility(View.GONE);

            // Set listeners to respond to email clicks
            viewHolder.contactLayout.setOnClickListener(emailInviteListener);
            // Both the whole row and the icon toggle the same selection.
            viewHolder.emailIcon.setOnClickListener(emailInviteListener);
        }
        // Only show the sms button and field if there is a phone number
        else if (!TextUtils.isEmpty(item.phone))
        {
            // Display the contact number if there is no email
            viewHolder.subtitle
                    .setTextString(item.phoneHighlight == null ? item.phone : item.phoneHighlight);

            // Make the SMS button visible
            viewHolder.smsLayout.setVisibility(View.VISIBLE);
            // Hidden explicitly because a reused row may have shown the email icon for a previous
            // contact.
            viewHolder.emailIcon.setVisibility(View.GONE);

            // Hide or show the SMS button
            viewHolder.smsInviteButton.setVisibility(
                    !isSendingSms ? View.VISIBLE : View.INVISIBLE
            );

            // Hide or show the SMS progress
            viewHolder.smsProgress.setVisibility(
                    !isSendingSms ? View.INVISIBLE : View.VISIBLE
            );

            // Only the button starts an SMS invite; the smsInviteListener ignores contacts without
            // a phone number.
            viewHolder.smsInviteButton.setOnClickListener(smsInviteListener);
        }

        // Clear any existing text
        else
        {
            // A contact with neither email nor phone number gets an empty subtitle so text from a
            // reused row is not left behind.
            viewHolder.subtitle.setText("");
        }

        // The photo source is only replaced when a photo exists.
        final boolean hasImage = !NullSafeStrings.isEmpty(item.photoUri);
        if (hasImage)
        {
            viewHolder.avatar.setICItemInfo(
                    new ContactSource(item.id, item.photoUri));
        }
        // Set on every bind, so a reused avatar never keeps showing the previous contact's
        // thumbnail.
        viewHolder.avatar.setShouldShowThumbnail(hasImage);

        // Initials are always set, whether or not a thumbnail is shown.
        viewHolder.avatar.setText(getInitial(item));
    }

    /**
     * Listener that allows a contact to get invited to be added to the group.
     */
    public final View.OnClickListener smsInviteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The contact is resolved from the clicked view and may be null; such clicks are
            // ignored.
            Contact contact = ContactListAdapter.this.getData(view);
            if (contact != null && contact.phone != null)
            {
                ContactListAdapter.this.callback.inviteContact(contact);
            }
        }
    };

    /**
     * Listener that toggles the selection of a contact with an email.
     */
    public final View.OnClickListener emailInviteListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Contact contact = ContactListAdapter.this.getData(view);
            if (contact != null && contact.email != null)
            {
                // Only contacts with an email are toggled; the new selection reaches this adapter
                // through setSelectedIds.
                ContactListAdapter.this.callback.toggleContact(contact);
            }
        }
    };

    /**
     * Set the ids of all contacts that should be considered selected.
     *
     * @param selectedIds
     *         The set of ids that are selected.
     */
    public void setSelectedIds(Collection<String> selectedIds)
    {
        // The reference is stored, not copied, so later changes to the same collection show up on
        // the next bind.
        this.selectedIds = selectedIds;
    }

    @Override
    public ContactViewHolder findHeader(View view)
    {
        // Builds the holder for one row from the row layout's view ids.
        ContactViewHolder viewHolder = new ContactViewHolder();

        viewHolder.contactLayout = view
                .findViewById(R.id.media_viewer_contact_layout);
        viewHolder.avatar = view.
                findViewById(R.id.midrive_contact_avatar);
        viewHolder.name = view.
                findViewById(R.id.midrive_contact_name);
        viewHolder.subtitle = view
                .findViewById(R.id.midrive_contact_subtitle);
        viewHolder.emailIcon = view
                .findViewById(R.id.midrive_invite_email_icon);
        viewHolder.smsLayout = view
                .findViewById(R.id.midrive_invite_sms_layout);
        viewHolder.smsInviteButton = view
                .findViewById(R.id.midrive_invite_sms_invite);
        viewHolder.smsProgress = view
                .findViewById(R.id.midrive_invite_sms_progress);

        // The shared avatar state is built on the first holder only; every later row's avatar
        // reuses the same instance.
        if (avatarState == null)
        {
            // Converts 24 dp to pixels for the BadgeLayer corner radius; on a screen with density
            // 2 this is 48 px.
            int cornerRadiusPx = Utilities.dpToPx(callback.getResources(), 24.0F);
            avatarState = new SharedState.Builder(view.getContext());
            avatarState.setDecorations(new SharedState[]{
                    new AvatarMarkerRenderer(avatarState),
                    new CircleIndicator(),
                    new ImageFitRenderer(avatarState, false)
                            .setXfermode(PorterDuff.Mode.SRC_IN),
                    new BadgeLayer(avatarState, cornerRadiusPx)
                            .setXfermode(PorterDuff.Mode.SRC_IN),
                    new CircleStrokeOverlay(avatarState)
                            .setForceDraw(false)
            });
        }

        // The avatar view is given a hardware layer.
        viewHolder.avatar.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        viewHolder.avatar.setSharedState(avatarState);

        return viewHolder;
    }

    /**
     * Holds the views of one contact row; every field is filled in findHeader.
     */
    public static class ContactViewHolder
    {
        public View contactLayout;
        public MediaItemView avatar;
        public ImageButton emailIcon;
        public View smsLayout;
        public View smsInviteButton;
        public View smsProgress;
        public TextView subtitle;
        public TextView name;
    }
}
