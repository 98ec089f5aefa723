/*
 * Confirms a keep step before running one of four media actions. A static show method stores an
 * action code from 1 to 4 and the caller's arguments as a nested bundle, and every later call
 * rebuilds the matching action object from that bundle rather than holding it in a field.
 * initContent reads counts from the rebuilt action to fill the message and the skip button. Either
 * button runs performAction with the user's choice and then dismisses the dialog.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class ActionConfirmDialog extends BaseDialogFragment {
    /**
     * Stores action code 1 with the caller's bundle under actionBuilder and shows the dialog with
     * no tag. The other three show methods differ only in the code, which picks the branch in
     * performAction and getCounts.
     */
    public static void showFirstActionDialog(FragmentManager fm, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 1);
        bundle.putBundle("actionBuilder", args);

        ActionConfirmDialog dialog = new ActionConfirmDialog();
        dialog.setArguments(bundle);
        dialog.show(fm, null);
    }

    public static void showSecondActionDialog(FragmentManager fm, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 2);
        bundle.putBundle("actionBuilder", args);

        ActionConfirmDialog dialog = new ActionConfirmDialog();
        dialog.setArguments(bundle);
        dialog.show(fm, null);
    }

    public static void showThirdActionDialog(FragmentManager fm, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 3);
        bundle.putBundle("actionBuilder", args);

        ActionConfirmDialog dialog = new ActionConfirmDialog();
        dialog.setArguments(bundle);
        dialog.show(fm, null);
    }

    public static void showFourthActionDialog(FragmentManager fm, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 4);
        bundle.putBundle("actionBuilder", args);

        ActionConfirmDialog dialog = new ActionConfirmDialog();
        dialog.setArguments(bundle);
        dialog.show(fm, null);
    }

    public final void performAction(boolean keepConfirmed) {
        // A missing action argument yields Integer.MIN_VALUE, which matches no case. Nothing runs,
        // but result 8 is still sent.
        switch (getIntArgument("action", Integer.MIN_VALUE)) {
            case 1: {
                AddToCollectionDialog action =
                        new AddToCollectionDialog(getBundleArgument("actionBuilder"));
                action.setKeepConfirmed(keepConfirmed);
                // The action runs if the keep was confirmed, or if it still has media items when
                // the keep was skipped. With keepConfirmed false and an empty id array nothing
                // starts. A new collection goes through show, which takes the fragment manager,
                // while an existing one starts directly.
                if (keepConfirmed || action.getMediaItemIds().length != 0) {
                    if (action.isNewCollection())
                        action.show(getActivity(), getFragmentManager());
                    else
                        action.start(getActivity());
                }
                break;
            }
            case 2: {
                AddToCollectionBuilder action =
                        new AddToCollectionBuilder(getBundleArgument("actionBuilder"));
                action.setKeepConfirmed(keepConfirmed);
                if (keepConfirmed || action.getMediaItemIds().length != 0) {
                    if (action.isNewCollection())
                        action.addFromActivity(getActivity(), getFragmentManager());
                    else
                        action.startAddToCollection(getContext());
                }
                break;
            }
            case 3: {
                MediaActionArgs action =
                        new MediaActionArgs(getBundleArgument("actionBuilder"));
                action.setKeepConfirmed(keepConfirmed);
                if (keepConfirmed || action.getMediaItemIds().length != 0) {
                    action.share(getContext());
                    // Only the share branch sends result 7, and it sends it before the result 8
                    // that follows the switch.
                    sendResult(7);
                }
                break;
            }
            case 4: {
                MediaActionBuilder action =
                        new MediaActionBuilder(getBundleArgument("actionBuilder"));
                action.setKeepConfirmed(keepConfirmed);
                if (keepConfirmed || action.getMediaItemIds().length != 0) {
                    action.start(getContext());
                }
                break;
            }
        }
        // Sent for every action code, including unknown ones and branches that started nothing.
        sendResult(8);
    }

    @Override
    public void onNegativeButtonClicked() {
        // Skipping still runs the action, with keepConfirmed false, before the dialog is
        // dismissed.
        performAction(false);
        dismiss();
    }

    @Override
    public void onPositiveButtonClicked() {
        // Confirming passes keepConfirmed true, so the action runs even when getMediaItemIds is
        // empty.
        performAction(true);
        dismiss();
    }

    /**
     * initActions shows only the positive and negative buttons.
     */
    @Override
    public void onMiddleButtonClicked() {
    }

    @Override
    public void initContent() {
        // Lets the user close the dialog without pressing either button.
        setCancelable(true);
        titleView.setTextResource(R.string.keep_dialog_confirmation_title);

        // Counts are computed once and shared by the message and the skip button, so both show the
        // same numbers.
        final ActionCounts counts = getCounts();

        descriptionView.setText(buildMessage(counts));

        positiveButtonTitle.setTextResource(R.string.keep_dialog_confirmation_button);
        negativeButton.setText(buildSkipButtonText(counts));
    }

    @Override
    public void initActions() {
        positiveButtonLayout.setVisibility(View.VISIBLE);
        negativeButton.setVisibility(View.VISIBLE);
    }

    /**
     * firstCount is the keep-list size (getKeepIds() for action 1). totalCount adds
     * getMediaItemIds(), e.g. 2 + 5 = 7. Any other action code throws, so such a dialog cannot
     * build its content.
     */
    public final ActionCounts getCounts() {
        final ActionCounts counts = new ActionCounts();

        switch (getIntArgument("action", Integer.MIN_VALUE)) {
            case 1: {
                AddToCollectionDialog action =
                        new AddToCollectionDialog(getBundleArgument("actionBuilder"));
                counts.firstCount = action.getKeepIds().length;
                counts.totalCount = counts.firstCount + action.getMediaItemIds().length;
                break;
            }
            case 2: {
                AddToCollectionBuilder action =
                        new AddToCollectionBuilder(getBundleArgument("actionBuilder"));
                counts.firstCount = action.getKeepMediaItemIds().length;
                counts.totalCount = counts.firstCount + action.getMediaItemIds().length;
                break;
            }
            case 3: {
                MediaActionArgs action =
                        new MediaActionArgs(getBundleArgument("actionBuilder"));
                counts.firstCount = action.getKeepMediaItemIds().length;
                counts.totalCount = counts.firstCount + action.getMediaItemIds().length;
                break;
            }
            case 4: {
                MediaActionBuilder action =
                        new MediaActionBuilder(getBundleArgument("actionBuilder"));
                counts.firstCount = action.getKeepMediaItemIds().length;
                counts.totalCount = counts.firstCount + action.getMediaItemIds().length;
                break;
            }
            default:
                throw new IllegalStateException("unknown action: " + getIntArgument("action", Integer.MIN_VALUE));
        }

        return counts;
    }

    public final String buildMessage(final ActionCounts counts) {
        // Fills the message with firstCount first, then totalCount. With 3 kept and no other items
        // it receives 3 and 3.
        return getString(R.string.keep_dialog_confirmation_batch_message,
                counts.firstCount, counts.totalCount);
    }

    public final String buildSkipButtonText(final ActionCounts counts) {
        Resources resources = getResources();
        // firstCount is both the plural quantity that selects the string form and the value
        // formatted into it, so a count of 1 selects the one form where the locale has it.
        return resources.getQuantityString(R.plurals.keep_dialog_confirmation_skip_button,
                counts.firstCount, counts.firstCount);
    }

    /**
     * Plain holder for the two numbers from getCounts. As a non-static inner class, each instance
     * keeps a reference to its dialog.
     */
    public class ActionCounts {
        public int totalCount;
        public int firstCount;
    }
}
