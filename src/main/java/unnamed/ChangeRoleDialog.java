/*
 * Dialog that switches a member between two roles, 1 for the coowner view and 2 for the
 * contributor view. showFor stores a CardSnapshot in the arguments, and onCreate reads it back
 * into member before any view exists. onViewCreated marks the member's current role active,
 * disables the positive button and wires both views so that a click swaps the active view and
 * updates selectedRole through setRole. The positive button sends a ChangeRoleRequest keyed by
 * member.itemId only when the chosen role differs from member.position, then dismisses.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.util.text.Text;
import androidx.fragment.app.FragmentManager;

public final class ChangeRoleDialog extends BaseDialogFragment {
    /**
     * Loaded in onCreate. position is the current role, column picks the description wording,
     * itemId is sent with the request, and text supplies the title and initials.
     */
    public CardSnapshot member;
    /**
     * Role chosen in the dialog. It starts equal to member.position and is changed only through
     * setRole.
     */
    public int selectedRole;

    /**
     * Despite the parameter name, the whole CardSnapshot is stored as a serializable argument
     * under ARG_MEMBER_ID, which loadArguments reads back.
     */
    public static void showFor(FragmentManager fm, CardSnapshot memberId) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_MEMBER_ID", memberId);
        ChangeRoleDialog ret = new ChangeRoleDialog();
        ret.setArguments(args);
        ret.show(fm, null);
    }

    /**
     * A click on the view that is already active does nothing. Otherwise the two views swap
     * activation, so one stays active, and role 2 is selected.
     */
    private void onContributorClicked(View contributor, View coowner, View v) {
        if (contributor.isActivated()) {
            return;
        }
        contributor.setActivated(true);
        coowner.setActivated(false);
        setRole(2);
    }

    private void onCoownerClicked(View coowner, View contributor, View v) {
        if (coowner.isActivated()) {
            return;
        }
        coowner.setActivated(true);
        contributor.setActivated(false);
        setRole(1);
    }

    public final void loadArguments() {
        Bundle args = getArguments();
        this.member = (CardSnapshot) args.getSerializable("ARG_MEMBER_ID");
    }

    /**
     * Enables confirming only for a real change. For example, with member.position 1, picking 2
     * enables the button and picking 1 again disables it.
     */
    public final void setRole(int role) {
        this.selectedRole = role;
        setPositiveEnabled(this.member.position != role);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View contributor = view.findViewById(R.id.mi_drive_change_role_dialog_contributor);
        final View coowner = view.findViewById(R.id.mi_drive_change_role_dialog_coowner);
        TextView coownerDescription = (TextView) AppViewUtils.findChildView(view, R.id.mi_drive_change_role_dialog_coowner_description);
        // column 0 shows the description worded for an owner, and any other value shows the one
        // worded for a coowner.
        if (this.member.column == 0) {
            coownerDescription.setText(Text.ofResource(R.string.mi_drive_change_role_dialog_coowner_description_for_owner));
        } else {
            coownerDescription.setText(Text.ofResource(R.string.mi_drive_change_role_dialog_coowner_description_for_coowner));
        }
        // Any position other than 1 activates the contributor view, while selectedRole keeps the
        // raw position.
        this.selectedRole = this.member.position;
        if (this.selectedRole == 1) {
            coowner.setActivated(true);
        } else {
            contributor.setActivated(true);
        }
        // Starts disabled because selectedRole still equals member.position until a click changes
        // it.
        this.setPositiveEnabled(false);
        contributor.setOnClickListener((v) -> {
            onContributorClicked(contributor, coowner, v);
        });
        coowner.setOnClickListener((v) -> {
            onCoownerClicked(coowner, contributor, v);
        });
    }

    @Override
    public void onNegativeButtonClicked() {
        this.dismiss();
    }

    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void onPositiveButtonClicked() {
        // When isActive is false the click is ignored and the dialog stays open.
        if (!this.isActive()) {
            return;
        }
        long myId = this.member.itemId;
        this.submitRole(myId);
        this.dismiss();
    }

    @Override
    public void initContent() {
        this.titleView.setText(Text.ofResource(R.string.mi_drive_change_role_dialog_title, this.member.text));
        this.hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        this.positiveButtonTitle.setText(Text.ofResource(R.string.mi_drive_change_role_dialog_change_role));
        this.positiveButtonTitle.setTextColor(ContextColors.getColor(this.getContext(), R.color.green));
        this.negativeButton.setText(Text.ofResource(R.string.mi_drive_change_role_dialog_cancel));
        this.bindIcon();
    }

    @Override
    public void initActions() {
        this.imageView.setVisibility(View.GONE);
        this.customIconView.setVisibility(View.VISIBLE);
        this.customLayoutView.setVisibility(View.VISIBLE);
        this.defaultLayout.setVisibility(View.GONE);
        this.positiveButtonLayout.setVisibility(View.VISIBLE);
        this.negativeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Confirming an unchanged role sends no request, though the dialog is still dismissed.
     */
    public final void submitRole(long memberId) {
        if (this.selectedRole != this.member.position) {
            new ChangeRoleRequest().setMemberId(memberId).setRole(this.selectedRole).start(getContext());
        }
    }

    public final void bindIcon() {
        // 24 dp converted to pixels, used as the badge layer's padding.
        int padding = Utilities.dpToPx(this.getResources(), 24);
        MediaItemView view = (MediaItemView) AppViewUtils.findChildView(this.customIconView, R.id.mi_drive_change_role_dialog_icon);
        SharedState.Builder state = new SharedState.Builder(this.getContext());
        state.setDecorations(new SharedState[]{new AvatarMarkerRenderer(state), new CircleIndicator(), new ImageFitRenderer(state, true).setXfermode(PorterDuff.Mode.SRC_IN), new BadgeLayer(state, padding).setXfermode(PorterDuff.Mode.SRC_IN)});
        view.setSharedState(state);
        // The thumbnail is enabled only when both columnId and cloudId are non-null, and the
        // initials from member.text are set either way.
        boolean found = this.member.columnId != null && this.member.cloudId != null;
        if (found) {
            view.setICItemInfo(new ItemInfo(this.member.columnId, this.member.cloudId));
        }
        view.setShouldShowThumbnail(found);
        view.setText(Utilities.getInitials(member.text));
    }

    @Override
    public int getCustomIconLayoutId() {
        return R.layout.mi_drive_members_change_role_dialog_icon;
    }

    @Override
    public int getCustomLayoutId() {
        return R.layout.mi_drive_members_change_role_dialog_layout;
    }
}
