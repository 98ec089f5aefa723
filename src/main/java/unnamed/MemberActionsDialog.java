/*
 * Popup menu of actions for one member, placed at a screen rectangle. showMemberActions stores the
 * rectangle and member in the fragment arguments. onCreate reads them back, onViewCreated
 * positions the menu at the rectangle, and onStart enables the items only while the network is
 * available. A click records the item id and dismisses. onDismissed then runs the chosen action
 * after the menu is gone.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class MemberActionsDialog extends MenuDialogFragment {
	public Rect anchorRect;
	public CardSnapshot memberData;
	/** Id of the clicked menu item view or Integer.MIN_VALUE. */
	public int selectedItemId = Integer.MIN_VALUE;

	public static void showMemberActions(FragmentManager fm, String tag,
										 Rect anchorRect, CardSnapshot memberData) {
		MemberActionsDialog actionsDialog = new MemberActionsDialog();
		Bundle arguments = new Bundle();
		// These keys must match those read in readArguments, or anchorRect and memberData come
		// back null.
		arguments.putParcelable(KEY_ANCHOR_RECT, anchorRect);
		arguments.putSerializable(KEY_MEMBER_DATA, memberData);
		actionsDialog.setArguments(arguments);
		actionsDialog.show(fm, tag);
	}

	@Override
	public void onStart() {
		super.onStart();
		updateItemsEnabled();
	}




	@Override
	public void onDismissed() {

		// If no item was clicked, selectedItemId is still Integer.MIN_VALUE and falls to default,
		// so no action runs.
		switch (selectedItemId) {
			case R.id.mi_drive_members_menu_item_change_role:
				onChangeRole();
				break;
			case R.id.mi_drive_members_menu_item_remove:
				onRemove();
				break;
			default:
				break;
		}
		dismissAllowingStateLoss();
	}

	@Override
	public void populateMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.mi_drive_members_list_menu, menu);
	}

	public final void onChangeRole() {
		// If the fragment is no longer active, the action is dropped, so no dialog is shown
		// through its fragment manager.
		if (!isActive()) {
			return;
		}

		// While the user is a guest, the login dialog is shown instead of the action.
		if (UserState.getInstance().isGuest()) {
			LoginDialog.show(getFragmentManager());
			return;
		}

		ChangeRoleDialog.showFor(getFragmentManager(), memberData);
	}

	public final void onRemove() {
		if (!isActive()) {
			return;
		}

		if (UserState.getInstance().isGuest()) {
			LoginDialog.show(getFragmentManager());
			return;
		}

		// Passes the member's itemId, text and label, taken from the CardSnapshot restored from
		// the arguments.
		RemoveMemberDialog.showRemoveDialog(
				getFragmentManager(),
				memberData.itemId,
				memberData.text,
				memberData.label
		);
	}

	private static final String KEY_ANCHOR_RECT = "KEY_ANCHOR_RECT";
	private static final String KEY_MEMBER_DATA = "KEY_MEMBER_DATA";


	public final void readArguments() {
		Bundle args = getArguments();
		anchorRect = args.getParcelable(KEY_ANCHOR_RECT);
		memberData = (CardSnapshot) args.getSerializable(KEY_MEMBER_DATA);
	}

	public final void updateItemsEnabled() {
		boolean enabled = Utilities.isNetworkAvailable();
		// Enables or disables every menu child with one network check taken before the loop.
		for (int i = 0; i < menuLayout.getList().getChildCount(); i++) {
			View child = menuLayout.getList().getChildAt(i);
			child.setEnabled(enabled);
			// Disabled items are dimmed to 0.4 alpha, and enabled ones are restored to full
			// opacity.
			child.setAlpha(child.isEnabled() ? 1f : 0.4f);
		}
	}

	@Override
	public void onItemClick(View view) {
		if (!isActive()) {
			return;
		}
		// Only the item is recorded here; its action runs in onDismissed once the dismissal
		// completes.
		selectedItemId = view.getId();

		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are read in onCreate so that anchorRect is set before onViewCreated uses
		// it.
		readArguments();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showAtAnchor(anchorRect);
	}
}
