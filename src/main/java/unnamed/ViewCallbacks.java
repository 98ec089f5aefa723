/*
 * Callbacks for show, hide, click, dismiss and message display with a duration.
 */
package unnamed;

public interface ViewCallbacks {

    void onShow();

    void onHide();

    void onClick();

    void showMessage(final int duration, final CharSequence message);

    void onDismiss();

}
