/*
 * Shows a dialog fragment whose title, message and up to three action buttons come from public
 * fields set before it is shown. onCreateDialog inflates a layout and bindViews fills it: a null
 * title or message hides its view, and a null action hides its button. Clicking a bound button
 * first dismisses the dialog and then calls that action's onClick with the clicked view.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import com.brirotix.R;

public class ActionDialog extends DialogFragment {
  public interface ActionItem extends View.OnClickListener {
    String getLabel();
  }

  public String title;
  public String message;
  public ActionItem negativeAction;
  public ActionItem positiveAction;
  public ActionItem neutralAction;

  /**
   * Builds an action that only supplies a label; its onClick does nothing, so clicking it just
   * dismisses the dialog.
   */
  public static ActionItem createAction(final String label) {
    return new ActionItem() {
      @Override
      public String getLabel() {
        return label;
      }

      @Override
      public void onClick(View v) {
      }
    };
  }

  /**
   * Dismisses before running the action; the view passed on is the clicked button that bindAction
   * received, not the dialog root.
   */
  private void dismissAndRun(ActionItem action, View root) {
    dismiss();
    action.onClick(root);
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = getActivity().getLayoutInflater();

    View root = inflater.inflate(R.layout.floating_dialog_layout, null);
    bindViews(root);
    builder.setView(root);

    return builder.create();
  }

  public final void bindViews(View root) {
    TextView title = (TextView)root.findViewById(R.id.title);
    TextView message = (TextView)root.findViewById(R.id.message);

    TextView negative = (TextView)root.findViewById(R.id.negative_action);
    TextView neutral = (TextView)root.findViewById(R.id.neutral_action);
    TextView positive = (TextView)root.findViewById(R.id.positive_action);

    // The fields are read at bind time, so they must be set before onCreateDialog runs to appear
    // in the dialog.
    if (this.title != null) {
      title.setText(this.title);
    } else {
      title.setVisibility(View.GONE);
    }
    if (this.message != null) {
      message.setText(this.message);
    } else {
      message.setVisibility(View.GONE);
    }

    // neutralAction has no setter here, so it is assigned directly through its public field.
    bindAction(negativeAction, negative);
    bindAction(neutralAction, neutral);
    bindAction(positiveAction, positive);
  }

  public final void bindAction(final ActionItem action, TextView view) {
    if (action == null) {
      view.setVisibility(View.GONE);
    } else {
      view.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismissAndRun(action, v);
            }
          });
      view.setText(action.getLabel());
    }
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setNegativeAction(ActionItem action) {
    this.negativeAction = action;
  }

  public void setPositiveAction(ActionItem action) {
    this.positiveAction = action;
  }
}
