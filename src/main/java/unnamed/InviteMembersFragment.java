/*
 * Shows a searchable list of contacts for inviting members to the drive named by the miDriveId
 * argument, and lets the user select contacts and send a phone invite. A ContactsLoader started in
 * onActivityCreated fills loadedContacts through onLoadFinished. Each text change sets query and a
 * typed candidate from the subclass's buildQueryContact. updateViews then chooses between the list
 * and a permissions hint, and refreshContactList hands the merged, fuzzy-filtered result of
 * buildContactList to listController. inviteContact sends an InviteRequest tagged with a random
 * operation id, and onInviteResult, bound to SharedValueBus in onCreate, matches that id and opens
 * the SMS app with the returned link; the pending ids survive recreation through the saved
 * instance state.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.app.AppActivity;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.listview.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Subclasses supply buildQueryContact, which turns typed text into a candidate contact, and
 * getHintResId, which picks the search hint from the contacts-permission state; the fragment is
 * also the callback target for its own contact loader.
 */
public abstract class InviteMembersFragment extends BaseRouteFragment implements LoaderManager.LoaderCallbacks<HashMap<String, Contact>> {
    /**
     * Selected contacts keyed by contact id; toggleContact adds or removes by that key, and its
     * key set is what the adapter receives as the selection.
     */
    public HashMap<String, Contact> selectedContacts = new HashMap<String, Contact>();
    /**
     * Stays true until the first onLoadFinished; the list data source reports it from isReady.
     */
    public boolean loading = true;
    public ListViewHandle<List<Contact>> listController;
    public ImageButton clearButton;
    public ListView contactList;
    public TextView permissionsPath;
    public View permissionsHint;
    public EditText searchInput;
    /**
     * Null until the loader delivers; it may hold contacts that are also selected, and
     * buildContactList lists those only once.
     */
    public Map<String, Contact> loadedContacts;
    /**
     * Candidate built from the current query by buildQueryContact; null whenever the query is
     * null.
     */
    public Contact typedContact;
    /**
     * Null rather than an empty string when the input is empty, so a null check means no search.
     */
    public String query;
    public CustomTypefaceSpan circleTransform;
    public ContactListAdapter adapter;
    /**
     * Non-null while an invite is pending; it is the id onInviteResult waits for and the guard
     * that blocks a second inviteContact.
     */
    public String invitingOperationId;
    public String invitingContactId;
    /**
     * Contacts without a name sort by email. The comparison is done by NullSafeStrings.compare.
     */
    public Comparator<Contact> contactOrder = (lhs, rhs) -> {
        final String lhsName = NullSafeStrings.isEmpty(lhs.name) ? lhs.email : lhs.name;
        final String rhsName = NullSafeStrings.isEmpty(rhs.name) ? rhs.email : rhs.name;
        return NullSafeStrings.compare(lhsName, rhsName);
    };
    public TextWatcher queryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Reset first so that an emptied field leaves no stale candidate behind.
            typedContact = null;
            // Emptying the field, including through clearInput, yields null instead of an empty
            // string.
            query = s.length() > 0 ? s.toString() : null;
            if (query != null) {
                clearButton.setVisibility(View.VISIBLE);
                typedContact = InviteMembersFragment.this.buildQueryContact(query);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            // The list is rebuilt on every change to the text.
            updateViews();
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    };

    private void onClearClicked(final View view) {
        clearInput();
    }

    private void onPermissionsHintClicked(final View view) {
        Utilities.openAppSettings(getActivity());
    }

    public abstract Contact buildQueryContact(String query);

    public abstract int getHintResId(final boolean hasDeviceAccess);

    /**
     * Find visible view by id. Some of the list items can be hidden though they still exist in adapter
     */
    private View findInviteButton() {
        // try to find email button
        final View emailView = findVisibleChild(contactList, R.id.midrive_invite_email_icon);
        // The email icon wins when both kinds are visible; the SMS button is only a fallback, and
        // null comes back if neither is shown.
        if (emailView != null) {
            return emailView;
        }
        // if not found, try to find SMS button
        return findVisibleChild(contactList, R.id.midrive_invite_sms_invite);
    }

    /**
     * Pulls invite results out of cached messages;
     */
    public final void onInviteResult(final SharedValueBus msgs) {
        // No invite is pending, so nothing on the bus concerns this fragment.
        if (this.invitingOperationId == null) {
            return;
        }

        // Messages for other ids are ignored; the pending state stays until the matching result
        // arrives.
        if (msgs.contains(this.invitingOperationId)) {
            final StringPair result = (StringPair) msgs.get(this.invitingOperationId);
            // Both ids are cleared before the result is handled, which lets inviteContact start a
            // new invite and turns isInviting false again.
            this.invitingOperationId = null;
            this.invitingContactId = null;
            this.listController.clearHandler();
            // PhoneInviteHandler puts the number first and the server's invite link second.
            final String phone = result.getFirst();
            final String link = result.getSecond();
            // An SMS is sent only when the result carries a link.
            if (link != null) {
                sendInviteSms(phone, link);
            }
        }
    }

    public boolean matchesQuery(final Contact contact, final FuzzyMatcher matcher)
    {
        // Match data is reset on every call because the same Contact objects are reused across
        // rebuilds; without it, an old highlight or score would survive a new query.
        contact.matchScore = 0;
        contact.nameHighlight = null;
        contact.emailHighlight = null;
        contact.phoneHighlight = null;
        // With no query, every contact passes with score 0 and the matcher is never touched, so
        // buildContactList may pass null here.
        if (query == null) {
            return true;
        }
        boolean matches = false;
        if (!TextUtils.isEmpty(contact.name)) {
            final FuzzyMatchResult r = matcher.match(contact.name);
            if (r.isMatch()) {
                contact.nameHighlight = r.getSequence();
                // The score is the best over the matching fields: a name scoring 3 and an email
                // scoring 7 leave matchScore at 7.
                contact.matchScore = Math.max(contact.matchScore, r.getScore());
                matches = true;
            }
        }
        if (!TextUtils.isEmpty(contact.email)) {
            final FuzzyMatchResult r = matcher.match(contact.email);
            if (r.isMatch()) {
                contact.emailHighlight = r.getSequence();
                contact.matchScore = Math.max(contact.matchScore, r.getScore());
                matches = true;
            }
        }
        if (!TextUtils.isEmpty(contact.phone)) {
            final FuzzyMatchResult r = matcher.match(contact.phone);
            if (r.isMatch()) {
                contact.phoneHighlight = r.getSequence();
                contact.matchScore = Math.max(contact.matchScore, r.getScore());
                matches = true;
            }
        }
        // True if any of name, email or phone matched; empty fields are never passed to the
        // matcher.
        return matches;
    }

    public final void clearInput() {
        // Setting empty text goes through queryWatcher, which nulls the query, hides the clear
        // button and refreshes the views.
        searchInput.setText("");
    }

    public final List<Contact> buildContactList() {
        // collect & filter contact items
        final List<Contact> managed = new ArrayList<Contact>();
        // The typed candidate goes first unless a contact with its id is already selected, in
        // which case the selected copy is shown instead.
        Contact placeholder = this.typedContact;
        if (placeholder != null) {
            if (!selectedContacts.containsKey(placeholder.id)) {
                managed.add(typedContact);
            }
        }
        final List<Contact> selected = new ArrayList<Contact>();
        for (final Contact contact : this.selectedContacts.values()) {
            // Selected contacts missing from the loaded set come right after the candidate;
            // selected contacts that were loaded appear only in the loaded group, so none is
            // listed twice.
            if (this.loadedContacts == null || !this.loadedContacts.containsKey(contact.id)) {
                selected.add(contact);
            }
        }
        Collections.sort(selected, contactOrder);
        managed.addAll(selected);
        if (this.loadedContacts != null) {
            // Loaded contacts are copied out of the map and sorted, so map iteration order never
            // reaches the screen.
            final List<Contact> loaded = new ArrayList<Contact>(this.loadedContacts.values());
            Collections.sort(loaded, contactOrder);
            managed.addAll(loaded);
        }
        // apply fuzzy matching
        FuzzyMatcher matcher = null;
        // The matcher exists only for a non-empty query.
        if (!TextUtils.isEmpty(this.query)) {
            // generate matcher
            final SpanStringFactory factory = new SpanStringFactory(() -> wrapCircleTransform());
            matcher = new FuzzyMatcher(this.query, factory);
        }
        final List<Contact> result = new ArrayList<Contact>();
        for (final Contact contact : managed) {
            if (matchesQuery(contact, matcher)) {
                result.add(contact);
            }
        }
        // Sorts by score, highest first. Collections.sort is stable, so equal scores, including
        // all zeros when there is no query, keep the candidate, selected, loaded order built
        // above.
        Collections.sort(result, (lhs, rhs) -> LongComparator.compare(rhs.matchScore, lhs.matchScore));
        return result;
    }

    public final View findVisibleChild(final ViewGroup group, final int id) {
        // Only direct children are iterated, but findViewById searches each child's whole subtree;
        // isShown also needs every ancestor to be visible, so hidden rows are skipped.
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            final View child = group.getChildAt(i);
            final View target = child.findViewById(id);
            if (target != null && target.isShown()) {
                return target;
            }
        }
        return null;
    }

    public HashMap<String, Contact> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * Toggle selection state for the contact
     *
     * @param contact target contact
     */
    public void toggleContact(final Contact contact) {
        // Ignored while the fragment is not active.
        if (!isActive()) {
            return;
        }
        if (selectedContacts.containsKey(contact.id)) {
            selectedContacts.remove(contact.id);
        } else {
            selectedContacts.put(contact.id, contact);
        }
        // The adapter gets the updated id set so the row selection marks follow the map.
        adapter.setSelectedIds(selectedContacts.keySet());
        listController.clearHandler();
        notifyActivityResumed();
    }

    /**
     * Sends an invite to the target contact
     *
     * @param contact Target contact
     */
    public void inviteContact(final Contact contact) {
        // Only one invite runs at a time; taps during a pending invite do nothing.
        if (invitingOperationId != null) {
            // already in process
            return;
        }
        if (!isActive()) {
            return;
        }
        invitingContactId = contact.id;
        // Long.MIN_VALUE comes back when the fragment has no miDriveId argument.
        final long driveId = getMiDriveId();
        final String opId = UUID.randomUUID().toString();
        // The operation id is stored before the request is sent, so onInviteResult can match a
        // result whenever it arrives.
        new InviteRequest().setOperationId(invitingOperationId = opId).setDriveId(driveId).setPhone(contact.phone).send(getContext());
        listController.clearHandler();
        notifyActivityResumed();
    }

    public boolean isInviting(final Contact contact) {
        return NullSafeStrings.areEqual(invitingContactId, contact.id);
    }

    public final void refreshContactList() {
        if (selectedContacts != null) {
            // Rebuilds the whole list from scratch and hands it to listController along with the
            // current selection.
            final List<Contact> items = buildContactList();
            adapter.setSelectedIds(selectedContacts.keySet());
            listController.addItem(items);
            listController.clearHandler();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start loading contacts
        getLoaderManager().initLoader(0, null, this);
        // request contacts permission
        ((AppActivity) getActivity()).requestPermission("android.permission.READ_CONTACTS");
        this.circleTransform = new CustomTypefaceSpan(TypefaceLoader.getTypeface(getResources(), 206));
        // Restores a pending invite after recreation, so a later result still matches and its row
        // still shows as inviting.
        if (savedInstanceState != null) {
            this.invitingContactId = savedInstanceState.getString("invitingContactId");
            this.invitingOperationId = savedInstanceState.getString("invitingOperationId");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bind to message bus
        final InviteMembersFragment self = this;
        // Every bus update reaches onInviteResult, which filters for the pending operation id.
        SharedValueBus.getInstance().bindTo(this, msgs -> self.onInviteResult(msgs));
    }

    @Override
    public final Loader<HashMap<String, Contact>> onCreateLoader(final int id, final Bundle args) {
        // Each start or restart of loader 0 creates a fresh ContactsLoader, whose data arrives in
        // onLoadFinished.
        return new ContactsLoader(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.midrive_invite_members, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh clear button visibility
        clearButton.setVisibility(query != null ? View.VISIBLE : View.GONE);
        updateViews();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved next to the contact id so that the pair restored in onActivityCreated stays
        // consistent.
        outState.putString("invitingContactId", this.invitingContactId);
        outState.putString("invitingOperationId", this.invitingOperationId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.permissionsHint = view.findViewById(R.id.midrive_invite_permissions_hint);
        this.permissionsPath = view.findViewById(R.id.permissions_settings_path);
        this.clearButton = view.findViewById(R.id.clear_input);
        this.contactList = view.findViewById(R.id.midrive_invite_contact_list);
        this.searchInput = view.findViewById(R.id.input);
        // setup clear button
        if (this.clearButton != null) {
            this.clearButton.setColorFilter(ContextColors.getColor(getActivity(), R.color.gray));
            this.clearButton.setOnClickListener(v -> onClearClicked(v));
        }
        // setup search query input
        searchInput.addTextChangedListener(queryWatcher);
        // setup list
        adapter = new ContactListAdapter(this);
        final PlaceholderDelegate placeholder = new PlaceholderDelegate(getResources(), R.string.midrive_invite_members_empty_title, R.drawable.i_329_invite_members_placeholder, R.string.midrive_invite_members_empty_message);
        final ListLayoutHelper layouter = new ListLayoutHelper(adapter);
        // Every row gets the same height from the drive_contact_height dimension and the full
        // width of the canvas.
        final int contactListItemHeight = getResources().getDimensionPixelSize(R.dimen.drive_contact_height);
        layouter.setSizer(new ListLayoutHelper.ItemSizer<Contact>() {
            @Override
            public int measureStart(final LayoutCanvas canvas, final Contact item, final int position) {
                return contactListItemHeight;
            }

            @Override
            public int measureEnd(final LayoutCanvas canvas, final Contact item, final int position) {
                return canvas.bounds.width;
            }
        });
        final StatefulListAdapter listAdapter = new StatefulListAdapter(getResources(), layouter, placeholder);
        listAdapter.setDataSource(new StatefulListAdapter.StreamDataSource<List<Contact>, List<Contact>>() {
            @Override
            public List<Contact> mapItem(final List<Contact> items) {
                // Items pass through unchanged, because buildContactList already produced the
                // final list.
                return items;
            }

            @Override
            public boolean isEmpty() {
                // Empty only when all three sources that buildContactList draws from (loaded,
                // typed and selected) are empty.
                return (loadedContacts == null || loadedContacts.isEmpty()) && typedContact == null && (selectedContacts == null || selectedContacts.isEmpty());
            }

            @Override
            public boolean isReady() {
                return loading;
            }

            @Override
            public boolean isValid() {
                return false;
            }

            // No paging: the whole list comes from a single buildContactList call.
            @Override
            public boolean hasMore() {
                return false;
            }
        });
        // listController is assigned only here, so refreshContactList and the other callers need
        // the view to exist.
        this.listController = this.contactList.attachLayoutBuilder(listAdapter);
        // update views
        this.permissionsHint.setOnClickListener(v -> onPermissionsHintClicked(v));
        final String permissionTitle = AppLocaleFormats.getPermissionTitle(this.getContext());
        this.permissionsPath.setString(R.string.permission_settings, permissionTitle);
    }

    @Override
    public final void onLoadFinished(final Loader<HashMap<String, Contact>> loader, final HashMap<String, Contact> data) {
        // Loading is marked done before updateViews runs, so the rebuilt list reflects the
        // finished load.
        this.loading = false;
        this.loadedContacts = data;
        updateViews();
        // check that list is not empty and attach listener for initial loading
        if (data != null && data.size() > 0) {
            final View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int leftWas, final int topWas, final int rightWas, final int bottomWas) {
                    // The listener removes itself on the first layout change, so the overlay is
                    // requested once per finished load.
                    contactList.removeOnLayoutChangeListener((View.OnLayoutChangeListener) this);
                    // Posting defers the reveal until after the current layout pass, when the rows
                    // are in place.
                    postOnMain(() -> this.reveal());
                }

                private void reveal() {
                    revealInviteRowInParent();
                }
            };
            this.contactList.addOnLayoutChangeListener(listener);
        }
    }

    public final void sendInviteSms(final String phone, final String link) {
        final Intent sms = new Intent("android.intent.action.SENDTO");
        sms.setData(Uri.fromParts("smsto", phone, null));
        // The link returned by the server is placed into the invite SMS template.
        sms.putExtra("sms_body", this.getString(R.string.midrive_invite_sms_template, link));
        try {
            this.startActivity(sms);
            // Logged only once the SMS app has actually started.
            MiDriveAnalytics.logSmsInviteSent();
        } catch (final ActivityNotFoundException ex) {
            // With no app to handle SMS, the failure is only logged and the user sees nothing.
            AppLog.error("InviteFragment", "no activity to handle sms");
        }
    }

    public final long getMiDriveId() {
        return getLongArgument("miDriveId", Long.MIN_VALUE);
    }

    private Object wrapCircleTransform() {
        // CharacterStyle.wrap returns a distinct span object on each call, so every highlighted
        // range gets its own instance instead of sharing circleTransform.
        return CharacterStyle.wrap(this.circleTransform);
    }

    @Override
    public final void onLoaderReset(final Loader<HashMap<String, Contact>> loader) {
    }

    public final void revealInviteRowInParent() {
        final Fragment parent = getParentFragment();
        // Only a MiDriveInviteFragment parent can show the help overlay, and any other parent gets
        // nothing. The button is passed as a lambda, so the lookup runs when the overlay asks for
        // it.
        if (parent instanceof MiDriveInviteFragment) {
            ((MiDriveInviteFragment) parent).showHelpOverlay(() -> findInviteButton());
        }
    }

    public final void updateViews() {
        // Permission is checked on every call, so a newly granted permission takes effect on the
        // next update.
        final boolean hasPermission = PermissionUtils.isGranted(this.getContext(), "android.permission.READ_CONTACTS");
        // The hint replaces the list only when there is nothing to show: no permission, no typed
        // candidate and no selection.
        if (!hasPermission && typedContact == null && (selectedContacts == null || selectedContacts.isEmpty())) {
            this.contactList.setVisibility(View.GONE);
            this.permissionsHint.setVisibility(View.VISIBLE);
        } else {
            // show contact list if either we have permission to read contacts, or we have some contacts
            this.permissionsHint.setVisibility(View.GONE);
            this.contactList.setVisibility(View.VISIBLE);
            refreshContactList();
        }
        // The hint text follows the permission state whichever branch ran.
        this.searchInput.setHintResource(getHintResId(hasPermission));
    }

    @Override
    public void onRouteActivated() {
        super.onRouteActivated();
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.miDriveInvite())).send();
    }

    @Override
    public void onActionSeven() {
        super.onActionSeven();
        // Discards the current load and reruns loader 0, so onLoadFinished runs again with fresh
        // data.
        getLoaderManager().restartLoader(0, null, this);
    }
}
