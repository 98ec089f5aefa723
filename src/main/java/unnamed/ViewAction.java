/*
 * Callback that performs an action on a View and reports the outcome as a boolean. The nested
 * final classes are action types that differ only by class and share an optional Bundle of
 * arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public interface ViewAction {
    boolean perform(View view, ViewActionBase action);

    abstract class ViewActionBase {

        public Bundle args;

        public void setArgs(Bundle args) {

            this.args = args;
        }
    }

    final class ClickAction extends ViewActionBase {}

    final class LongClickAction extends ViewActionBase {}

    final class SwipeAction extends ViewActionBase {}

    final class TypeAction extends ViewActionBase {}

    final class ScrollAction extends ViewActionBase {}

    final class SetTextAction extends ViewActionBase {}

    final class SelectAction extends ViewActionBase {}

}
