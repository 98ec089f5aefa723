/*
 * Selection callback that ignores every selection call and reports every position as unchecked,
 * shared through INSTANCE or getInstance.
 */
package unnamed;

public class NoOpListener implements SelectionCallback {

    public static NoOpListener INSTANCE = new NoOpListener();

    public NoOpListener() {}

    @Override
    public void setAllSelected(boolean select) {

    }

    @Override
    public void selectPosition(int position) {

    }

    @Override
    public boolean isChecked(int position) {
        return false;
    }

    public static NoOpListener getInstance() {
        return INSTANCE;
    }
}
