/*
 * Wraps an integer action code and, when executed against a ProtectedCollectionFragment, performs
 * the navigation for that code. Equality and hashing use only the code, so any two instances with
 * the same code are interchangeable.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public final class ProtectedCollectionAction {

  public int value;

  public ProtectedCollectionAction(int value) {
    this.value = value;
  }

  public static ProtectedCollectionAction createCode0() {
    return new ProtectedCollectionAction(0);
  }

  public static ProtectedCollectionAction createCode1() {
    return new ProtectedCollectionAction(1);
  }

  public static ProtectedCollectionAction createCode2() {
    return new ProtectedCollectionAction(2);
  }

  public static ProtectedCollectionAction createCode3() {
    return new ProtectedCollectionAction(3);
  }

  public static ProtectedCollectionAction createCode4() {
    return new ProtectedCollectionAction(4);
  }

  /**
   * Codes 1 to 4 map to their own factory, and any other value, negatives included, becomes code
   * 0.
   */
  public static ProtectedCollectionAction fromCode(int value) {
    switch (value) {
      case 1:
        return createCode1();

      case 2:
        return createCode2();

      case 3:
        return createCode3();

      case 4:
        return createCode4();

      default:
        return createCode0();
    }
  }

  public int getValue() {
    return value;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ProtectedCollectionAction)) return false;
    return value == ((ProtectedCollectionAction) obj).value;
  }

  /**
   * Code 0, or any value outside 1 to 4 passed straight to the constructor, is only logged and
   * does nothing else.
   */
  public void execute(ProtectedCollectionFragment fragment) {
    AppLog.info("ProtectedCollectionAction", "value: %d", value);
    switch (value) {
      case 1:
        // The parent is read before close(), and the dialog is then shown on that parent's child
        // fragment manager.
        Fragment parent = fragment.getParentFragment();
        fragment.close();
        UnprotectMediaItemsDialog.showForAll(parent.getChildFragmentManager());
        break;
      case 2:
        fragment.addHostItem(
            new FragmentRoute(SetSecurityQuestionFragment.class));
        break;
      case 3:
        // Same route as code 2, but with ARG_CHANGE_SEC_QUESTION set to true in its arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ARG_CHANGE_SEC_QUESTION", true);
        fragment.addHostItem(
            new FragmentRoute(SetSecurityQuestionFragment.class, bundle));
        break;
      case 4:
        fragment.addHostItem(
            new FragmentRoute(ResetSecurityCodeFragment.class));
        break;
    }
  }

  @Override
  public int hashCode() {
    return NullSafe.hashAll(value);
  }

  @Override
  public String toString() {
    return String.format(Locale.US, "value %d", value);
  }
}
